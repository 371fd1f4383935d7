/*
 * Runs a two-tab pager screen for sign locks and makes the server requests behind it. A scanned QR
 * code goes to the server, and the returned code picks a dialog, tip or toast. Confirming the bind
 * dialog calls the bind request, and a successful bind makes the calling fragment reload page 0.
 * Tapping a listed lock fetches its detail, merges the list item's fields into the parsed bean and
 * opens the detail screen through that fragment. Each request is a TaskHttpPost whose callback
 * toasts on an empty reply and only prints JSON errors.
 */
package sjz.cn.bill.placeorder.signlock.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.ActivityViewPager;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.signlock.fragment.FragmentMySignLock;
import sjz.cn.bill.placeorder.signlock.fragment.FragmentShareSignLock;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.signlock.model.SignLockListBean;

//签收锁
public class ActivitySignLock extends ActivityViewPager {
    /**
     * Request code passed to the fragment's startActivityForResult when the detail screen is
     * opened from query_lock_info.
     */
    private final int GO_DETAIL = 535;
    @Override
    public void setTitle(TextView mTvTitle) {
        mTvTitle.setText("签收锁");
    }

    @Override
    public void initTabData(List data) {
        // Tab titles are in the same order as the fragments built in initFragments: index 0 is the
        // own-locks tab and index 1 is the shared tab.
        data.add("我的");
        data.add("共享的");
    }

    @Override
    public void initFragments(int count, List<FragmentViewPager> listFragments) {
        FragmentViewPager fragment;
        // The loop index picks the fragment for each tab position, so the fragment list lines up
        // with the tab titles. An index past 1 matches no case and adds null.
        for (int i = 0; i < count; i++) {
            fragment = null;
            switch (i) {
                case 0:
                    fragment = new FragmentMySignLock();
                    break;
                case 1:
                    fragment = new FragmentShareSignLock();
                    break;
            }
            mListFragments.add(fragment);
        }
    }


    /**
     * Sends the scanned code and branches on returnCode. 4510 asks to confirm a bind, and 4622 to
     * 4626 inclusive report the lock as already bound. 2003 and 4514 show not-inspected tips, 4512
     * offers the password screen, 54 shows the zip code and 4509 a bound tip. Every other code
     * falls to one generic toast.
     */
    public void query_scan_code(final FragmentViewPager fragmentViewPager, final String code) {
        // the scanned code is quoted so that it stays a single JSON string value
        String params = String.format("{\n" +
                "\t\"interface\": \"%s\",\n" +
                "\t\"qrCode\": %s\n" +
                "}", "scan_qrcode_user"
                , JSONObject.quote(code));
        // Unlike the bind and detail requests, this one uses the activity itself as context and
        // passes no progress view.
        TaskHttpPost task = new TaskHttpPost(this, params, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                // An empty reply counts as a network error, and parsing is skipped.
                if (TextUtils.isEmpty(resultStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // If returnCode is missing, getInt throws JSONException, which the catch below
                    // only prints, so the user sees nothing.
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 4510) {
                        String hint = String.format("确定绑定签收锁 %s？", jsonObject.getString("zipCode"));
                        new DialogUtils(mBaseContext, 2)
                                .setDialogParams(true, true)
                                .setHint(hint)
                                .setBtnLeftText("不绑定")
                                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                    @Override
                                    public void onClickRight() {
                                        // The bind request sends the scanned code, not the zipCode
                                        // shown in the hint.
                                        query_bind_lock(fragmentViewPager, code);
                                    }

                                    @Override
                                    public void onClickLeft() {

                                    }
                                }).show();
                    } else if (returnCode >= 4622 && returnCode <= 4626) {
                        // The range is inclusive, so for example 4624 lands here. zipCode must be
                        // present, or getString throws into the catch.
                        String hint = String.format("签收锁 %s已被绑定", jsonObject.getString("zipCode"));
                        new DialogUtils(mBaseContext, 1)
                                .setDialogParams(true, true)
                                .setHint(hint)
                                .show();
                    } else if (returnCode == 2003) {
                        // The labelType goes through getLabelType. For example, 1 prefixes the tip
                        // with 快盆, while an unmapped value such as 3 gives an empty prefix before
                        // the not-inspected text.
                        if (jsonObject.has("labelType")) {
                            Utils.showTips(mBaseContext, getLabelType(jsonObject.getInt("labelType")) + "未质检");
                        } else {
                            Utils.showTips(mBaseContext, "快盆产品未质检");
                        }
                    } else if (returnCode == 4514) {
                        Utils.showTips(mBaseContext, "签收锁未质检");
                    } else if (returnCode == 4512) {
                        // The whole reply is mapped into the bean, and then the scanned code is
                        // attached so the password screen receives it with the reply fields.
                        SignLockInfoBean bean = new Gson().fromJson(jsonObject.toString(), SignLockInfoBean.class);
                        bean.code = code;
                        final String hint = String.format("签收锁 %s未设置出厂密码，无法绑定，请设置密码后再绑定。", bean.zipCode);
                        new DialogUtils(mBaseContext, 2)
                                .setDialogParams(true, false)
                                .setHint(hint)
                                .setCloseBtnVisible(true)
                                .setBtnLeftText("暂不设置")
                                .setBtnRightText("设置")
                                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                    @Override
                                    public void onClickRight() {
                                        Intent intent = new Intent(mBaseContext, ActivitySetLockPwd.class);
                                        intent.putExtra("lock_info", bean);
                                        mBaseContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onClickLeft() {

                                    }
                                }).show();
                    }else if(returnCode == 54){
                        // Only in this branch is zipCode optional; it falls back to an empty
                        // string instead of throwing.
                        String zipCode = jsonObject.has("zipCode")?jsonObject.getString("zipCode"):"";
                        Utils.showTips(mBaseContext, String.format("物联码：%s",zipCode));
                    }else if(returnCode == 4509){
                        Utils.showTips(mBaseContext, "物联码已被绑定");
                    }else {
                        MyToast.showToast(mBaseContext, "向量码不关联签收锁");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Posts the code to the bind interface while showing the fragment's progress view. returnCode
     * 0 toasts success and calls queryData(0, true) on that fragment. 4501 reports the lock as
     * already bound, and any other code reports a failed bind.
     */
    public void query_bind_lock(final FragmentViewPager fragmentViewPager, String code) {
        String params = new RequestBody().addParams("interface", "bind_sign_lock")
                .addParams("code", code)
                .getDataString();
        TaskHttpPost task = new TaskHttpPost(mBaseContext, params, null, fragmentViewPager.getProgressView(), new PostCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                if (TextUtils.isEmpty(resultStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int rcode = jsonObject.getInt("returnCode");
                    if (rcode == 0) {
                        MyToast.showToast(mBaseContext, "绑定成功");
                        fragmentViewPager.queryData(0, true);
                    } else if (rcode == 4501) {
                        MyToast.showToast(mBaseContext, "签收锁已被绑定");
                    } else {
                        MyToast.showToast(mBaseContext, "绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Fetches detail for one list item. On returnCode 0 it opens the detail screen, and any other
     * code only toasts.
     */
    public void query_lock_info(final FragmentViewPager mFragmentViewPager, final SignLockListBean item) {
        String params = new RequestBody().addParams("interface", "query_sign_lock_detail")
                .addParams("code", item.code)
                .getDataString();
        TaskHttpPost task = new TaskHttpPost(mBaseContext, params, null, mFragmentViewPager.getProgressView(), new PostCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                if (TextUtils.isEmpty(resultStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        SignLockInfoBean bean = new Gson().fromJson(jsonObject.toString(), SignLockInfoBean.class);
                        Intent intent = new Intent(mBaseContext, ActivitySignLockDetail.class);
                        // The code and host fields come from the list item, not from the detail
                        // reply, and overwrite whatever Gson parsed for them.
                        bean.code = item.code;
                        bean.hostName = item.hostName;
                        bean.hostPhoneNumber = item.hostPhoneNumber;
                        // isMine depends on which tab asked: it is true only for the own-locks
                        // fragment, so requests from the shared tab pass false.
                        bean.isMine = mFragmentViewPager instanceof FragmentMySignLock;
                        intent.putExtra("lock_info", bean);
                        // Because the fragment starts the activity, GO_DETAIL is tied to that
                        // fragment's request rather than the activity's.
                        mFragmentViewPager.startActivityForResult(intent, GO_DETAIL);
                    } else {
                        MyToast.showToast(mBaseContext, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Maps a label type index to its display name. Only 0, 1, 2 and 4 are named; any other index,
     * such as 3, returns an empty string.
     */
    public static String getLabelType(int index) {
        String resultStr = "";
        switch (index) {
            case 0:
                resultStr =  "包";
                break;
            case 1:
                resultStr =  "快盆";
                break;
            case 2:
                resultStr =  "海关锁";
                break;
            case 4:
                resultStr =  "签收锁";
                break;
        }
        return resultStr;
    }
}
