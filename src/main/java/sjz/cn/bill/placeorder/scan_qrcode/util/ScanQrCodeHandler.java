/*
 * Receives server replies for scanned box QR codes and, on this handler's thread, either adds the
 * box to a running list or shows why it was refused. sendMessageByType checks the reply's return
 * code and wraps it with the box code in a message for handleMessage. A box is accepted only if
 * its labelId is new and its postId matches both the boxes scanned here and those supplied through
 * setAddedBean. Each outcome either resumes scanning through the callback after a delay or a
 * dialog choice, or returns the list through onFinish. Call onDestory on teardown to drop pending
 * resume posts.
 */
package sjz.cn.bill.placeorder.scan_qrcode.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.placeorder.adapter.ScanAddListBean;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;

public class ScanQrCodeHandler extends Handler {
    public final static String KEY_PARAMS = "params";
    public final static String KEY_RESPONSE = "response";
    /**
     * Delay in milliseconds before the callback is asked to resume scanning.
     */
    private final long SCAN_INTERVAL = 1000;

    private ToolsCaptureActivity mActivity;
    /**
     * Boxes added before this scan session, supplied from outside; used for both the duplicate
     * check and the post match.
     */
    ScanAddListBean addedBean;
    String mBoxCode;

    private OnDealWithResult mCallbackResult;
    /**
     * Boxes accepted in this session, newest first, since addItemToList inserts at index 0.
     */
    List<ScanPostBoxInfo> mListAdd = new ArrayList<>();
    DialogUtils dialogUtilsAdded;
    /**
     * Set from the success dialog's option; when true, later successes show a centred toast and
     * resume at once instead of opening the dialog.
     */
    boolean isContinual = false;

    public ScanQrCodeHandler(ToolsCaptureActivity activity, OnDealWithResult callbackResult) {
        this.mActivity = activity;
        this.mCallbackResult = callbackResult;
    }

    /**
     * Returns null rather than an empty bean when nothing was added, so callers must check for
     * null.
     */
    public ScanAddListBean getmListAdd() {
        if (mListAdd != null && mListAdd.size() != 0) {
            return new ScanAddListBean(mListAdd);
        } else
            return null;
    }

    public void setAddedBean(ScanAddListBean addedBean) {
        this.addedBean = addedBean;
    }

    public void sendMessageByType(String response, int resultCode, String boxCode) {
        mBoxCode = boxCode;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            // getInt throws when "returnCode" is missing or not numeric, which routes the reply to
            // the -100 message instead.
            jsonResponse.getInt("returnCode");

            // Only message type 265 is dispatched here; any other resultCode with a valid reply
            // sends nothing, so scanning does not resume from this call.
            if (resultCode == 265 && jsonResponse.has("returnCode")) {      //扫描快盆二维码
                sendMessage(generateMessage(265, response, boxCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendEmptyMessage(-100);
        }
    }


    /**
     * Packs the raw JSON under KEY_RESPONSE and the box code under KEY_PARAMS, so handleMessage
     * can read both from the bundle.
     */
    private Message generateMessage(int what, String json, String params) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESPONSE, json);
        bundle.putString(KEY_PARAMS, params);
        msg.setData(bundle);

        return msg;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String response = "";
        Bundle data = msg.getData();
        if (data != null) {
            data.getString(KEY_PARAMS);
            response = data.getString(KEY_RESPONSE);
        }
        Intent intent = new Intent();
        intent.putExtras(data);

        // Type 265 ends in a dialog, a toast or a finish. Every other type, including -100 for
        // empty or unparsable replies, only resumes scanning after SCAN_INTERVAL.
        switch (msg.what) {
            case 265:           //扫描快盆二维码
                ScanPostBoxInfo scanPostBoxInfo = new Gson().fromJson(response, ScanPostBoxInfo.class);
                // Return code 0 means the box was found. It is still checked for duplicates first,
                // then checked against the post of the first box in either list, since all boxes
                // in a batch must share one post.
                if (scanPostBoxInfo.returnCode == 0) {
                    if (mListAdd == null)
                        mListAdd = new ArrayList<>();
                    if (isAddedPost(scanPostBoxInfo)) {
                        addItemToListFailed(String.format("快盆%s已添加,无需再次扫描", scanPostBoxInfo.lastZipCode), scanPostBoxInfo.returnCode);
                    } else if (mListAdd.size() < 1 || mListAdd.get(0).postId == scanPostBoxInfo.postId) {//和第一个网点一致
                        if (addedBean == null || addedBean.list.size() < 1 || addedBean.list.get(0).postId == scanPostBoxInfo.postId) {//和已添加的网点一致
                            addItemToList(scanPostBoxInfo);
                        } else {    //和以添加的网点不一致
                            addItemToListFailed("该快盆不属于当前网点，请联系工作人员", scanPostBoxInfo.returnCode);
                        }
                    } else {    //和第一个网点不一致
                        addItemToListFailed("该快盆不属于当前网点，请联系工作人员", scanPostBoxInfo.returnCode);
                    }
                    return;
                } else if (scanPostBoxInfo.returnCode == 54) {
                    String codeString = "";
                    switch (scanPostBoxInfo.labelType) {
                        case 2:
                            codeString = "海关锁";
                            break;
                        case 4:
                            codeString = "签收锁";
                            break;

                        case 53:    //物联码
                        default://物联码
                            codeString = "物联码";
                            break;
                    }
                    String failString = String.format("%s：%s", codeString, scanPostBoxInfo.zipCode);
                    addItemToListFailed(failString, scanPostBoxInfo.returnCode);
                    return;
                } else
                    addItemToListFailed("", scanPostBoxInfo.returnCode);
                return;
            default:
                continueScanDelayed(SCAN_INTERVAL);
                break;
        }
    }

    /**
     * Duplicates are matched by labelId across both the pre-added boxes and this session's boxes;
     * mListAdd must be non-null here, which handleMessage ensures.
     */
    private boolean isAddedPost(ScanPostBoxInfo scanPostBoxInfo) {
        if (addedBean != null && addedBean.list != null && addedBean.list.size() > 0) {
            for (ScanPostBoxInfo i : addedBean.list) {
                if (i.labelId == scanPostBoxInfo.labelId) {
                    return true;
                }
            }
        }
        if (mListAdd.size() > 0) {
            for (ScanPostBoxInfo i : mListAdd) {
                if (i.labelId == scanPostBoxInfo.labelId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-empty failString is shown as given; only an empty one is replaced by the text for a
     * known returnCode, or by a generic retry message for unknown codes.
     */
    private void addItemToListFailed(String failString, int returnCode) {
        if (TextUtils.isEmpty(failString)) {
            switch (returnCode) {
                case 1017://沒有權限訪問該快盆
                    failString = "无权使用该快盆";
                    break;
                case 888:
                case 6110:
                    failString = "此向量码不关联快盆";
                    break;
                case 87:
                    failString = "质检仓库，质检员可查看";
                    break;
                case 84:
                    failString = "向量打标码";
                    break;
                case 4509:
                    failString = "物联码已被绑定";
                    break;
                case 6010:
                    failString = "该快盆不属于网点，请联系工作人员";
                    break;
                case 88:
                    failString = "次品管理，质检员可查看";
                    break;
                case 1600:
                    failString = "该快盆仅作为测试使用，暂时无法正常流通";
                    break;
                case 2007:
                    failString = "该快盆存在异常，请联系工作人员";
                    break;
                case 5003:
                    failString = "请扫描快盆二维码";
                    break;
                case 2009:
                    failString = "该快盆使用中,无法添加";
                    break;
                case 2011:
                    failString = "该快盆已超出使用次数限制，请联系工作人员";
                    break;
                case 2018:
                    failString = "该快盆检验不合格，请联系工作人员";
                    break;
                default:
                    failString = "请重试或换一个快盆";
                    break;
            }
        }

        final String h = String.format("%s", failString);
        // The dialog is built on the UI thread, and scanning resumes only from its callback, so
        // scanning stays paused until the user dismisses it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogUtils(mActivity, 1).setDialogParams(true, false).
                        setHint(h).
                        setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                            @Override
                            public void onCallback() {
                                continueScanDelayed(SCAN_INTERVAL);
                            }
                        }).show();
            }
        });
    }

    private void addItemToList(ScanPostBoxInfo scanPostBoxInfo) {
        mListAdd.add(0, scanPostBoxInfo);
        final String hint = String.format("已添加快盆<font color=\"#F14845\">%s</font>个", getCount());
        final String toastText = String.format("快盆%s添加成功", scanPostBoxInfo.lastZipCode);

        // The hint shows the count in red through HTML, for example "3" once three boxes are in
        // the list.
        mCallbackResult.onSetHint(Html.fromHtml(hint));
        if (isContinual) {
            showToastCenter(toastText);
            continueScanDelayed(SCAN_INTERVAL);
        } else {
            // The success dialog is built once and reused; only its hint and choice callback are
            // replaced on each success.
            if (dialogUtilsAdded == null) {
                dialogUtilsAdded = new DialogUtils(mActivity, 5).setDialogParams(true, false).
                        setHintOption("再次添加不弹框").
                        setBtnLeftText("继续添加").
                        setBtnRightText("添加完成");
            }
            dialogUtilsAdded.
                    setHint(toastText).
                    setmCallbackWithOptionNeedChoose(new DialogUtils.CallbackWithOptionNeedChoose() {
                        @Override
                        public void onClickLeft(boolean isContinual) {
                            // The dialog option's state is stored on the handler, so it decides
                            // how the next success is shown.
                            ScanQrCodeHandler.this.isContinual = isContinual;
                            continueScanDelayed(SCAN_INTERVAL);
                        }

                        @Override
                        public void onClickRight(boolean isContinual) {
                            ScanQrCodeHandler.this.isContinual = isContinual;
                            Intent intent = new Intent();
                            // Returns the whole session list, newest first, to the caller together
                            // with RESULT_OK.
                            intent.putExtra("page_data", new ScanAddListBean(mListAdd));
                            // 设置返回数据
                            mCallbackResult.onFinish(Activity.RESULT_OK, intent);
                        }
                    });
            dialogUtilsAdded.show();
        }
    }

    /**
     * Returns the list size as text, with "0" when the list is empty and "" only when the list is
     * null.
     */
    private String getCount() {
        //已添加快盆n个
        if (mListAdd == null) {
            return "";
        }
        String countInfo = "";
        if (mListAdd.size() > 0) {
            countInfo += mListAdd.size();
        }
        if (countInfo == "") {
            countInfo = "0";
        }
        return countInfo;
    }

    private void showToast(final String toastText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, toastText, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showToastCenter(final String toastText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 继续扫描
     */
    private void continueScanDelayed(long delay) {
        // Posted on this handler, so onDestory's removeCallbacksAndMessages can cancel a resume
        // that has not yet run.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallbackResult != null)
                    mCallbackResult.onContinueScan();
            }
        }, delay);
    }

    public void onDestory() {
        removeCallbacksAndMessages(null);
    }

    /**
     * 处理结果的接口
     */
    public interface OnDealWithResult {
        void onPostRequest(int resultCode, String json);

        void onContinueScan();

        void onFinish(int resultCode, Intent intent);

        void onSetHint(CharSequence hint);

        void onSetBlockHint(String text);
    }

}
