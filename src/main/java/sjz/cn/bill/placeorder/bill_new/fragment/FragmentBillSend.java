/*
 * Shows the user's sent bills, or posted boxes, as a paged pull-to-refresh list and sends each row
 * action to another screen, popup or server request. initData registers for EventBus events and
 * loads the first page. setModeAndAdapter binds an adapter to the same mListData list that
 * queryData fills using startPos and maxCount. A bill-type event switches the query interface and
 * reloads from the start. Payment and re-ordering both fetch the bill's details first, while
 * signing for a bill posts through billLoader and then reloads.
 */
package sjz.cn.bill.placeorder.bill_new.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs;
import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
import sjz.cn.bill.placeorder.bill_new.adapter.MyAdapterBillSend;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowComments;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowQrCode;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;

public class FragmentBillSend extends FragmentViewPager {

    private static final String TAG = "FragmentBillSend";
    /**
     * The adapter is built on this same list, so every change made here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    List<BillInfo> mListData = new ArrayList<>();
    MyAdapterBillSend mAdapter;
    BillLoader billLoader;
    CommonHttpLoader mCommonLoader;

    PopupWindowQrCode popupWindowQrCode;
    /**
     * Set to the current time in milliseconds each time a server response arrives in queryData.
     */
    long mlastRefreshTime = 0;
    /**
     * Paging offset sent to the server: it is reset to 0 on a refresh and set to the number of
     * loaded items after each successful page, so after two full pages of 10 it is 20.
     */
    int startPos = 0;
    int maxCount = 10;
    Gson mGson = new Gson();
    /**
     * These codes are passed to startActivityForResult; onActivityResult here only logs the result
     * and reloads nothing.
     */
    private final int REQUEST_CODE_CANCEL_BILL = 555;
    private final int REQUEST_CODE_ORDER_BILL = 666;
    private final int REQUEST_CODE_LOGISTCS = 777;
    /**
     * 1 selects the query_bills_user interface and any other value selects query_boxes_post; the
     * value is changed only by the bill-type event.
     */
    int billType = 1;

    @Override
    public void queryData(int queryType, boolean showProgress) {
        // queryType 0 reloads from the first item; any other value asks for the next page starting
        // at the current startPos.
        if (queryType == 0) {
            startPos = 0;
        }
        String params;
        if (billType == 1) {
            params = new RequestBody()
                    .addParams("interface", "query_bills_user")
                    .addParams("queryType", 1)
                    .addParams("startPos", startPos)
                    .addParams("maxCount", maxCount)
                    .getDataString();
        } else {
            params = new RequestBody()
                    .addParams("interface", "query_boxes_post")
                    .addParams("queryType", 1)
                    .addParams("startPos", startPos)
                    .addParams("maxCount", maxCount)
                    .getDataString();
        }

        // The progress view is skipped only for a silent refresh of a non-empty list
        new TaskHttpPost(this.getActivity(), params, null,
                !showProgress && mListData != null && mListData.size() != 0 ? null : mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // The refresh indicator is stopped before the response is checked, so it also ends
                // on an empty or error response.
                mlastRefreshTime = System.currentTimeMillis();
                mPullRefreshRecyclerView.onRefreshComplete();
                // An empty response leaves the list unchanged and returns before checkEmpty is
                // called.
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(getActivity(), getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    // Every element is parsed into a BillInfo before the list is touched, so a
                    // JSONException during parsing leaves the old rows in place.
                    if (returnCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<BillInfo> listInfo = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BillInfo info = mGson.fromJson(jsonArray.get(i).toString(), BillInfo.class);
                            listInfo.add(info);
                        }
                        if (queryType == 0) {
                            mListData.clear();
                        }
                        mListData.addAll(listInfo);
                        // For example, 10 rows already shown plus 7 new ones set startPos to 17; a
                        // page shorter than maxCount adds nothing to signal the end.
                        startPos = mListData.size();
                    } else if (returnCode == 1004) {
                        if (queryType == 0) {
                            mListData.clear();
                            startPos = mListData.size();
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException as well, so the empty view still matches the list.
                checkEmpty();

            }
        }).execute();
    }

    private void checkEmpty() {
        // Passes true when the list holds at least one item and false when it is empty.
        if (mListData.size() > 0) {
            hideOrShowEmptyView(true);
        } else {
            hideOrShowEmptyView(false);
        }
    }

    private void payForBill(BillInfo info) {
        // The payment popup belongs to BaseActivity, so nothing is shown when the host is another
        // kind of activity.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showPopupwindowPay(info);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Log.i(TAG, "onActivityResult: ");
    }

    private void showQRCode(String qrCodeUrl) {
        // A new popup is built on every call and the field keeps only the latest one.
        popupWindowQrCode = new PopupWindowQrCode(getActivity());
        popupWindowQrCode.setTitleText("订单二维码");
        popupWindowQrCode.createQrCode(qrCodeUrl);
        popupWindowQrCode.showAtLocation(mFlReservePlace, Gravity.NO_GRAVITY, 0, 10);
    }

    @Override
    public void initData() {
        // Registration must come before any bill-type event can arrive; it is paired with
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        queryData(0, true);
        // Both loaders are created after the first query has been started; they are used only
        // later, by row actions.
        billLoader = new BillLoader(getActivity(), mProgressView);
        mCommonLoader = new CommonHttpLoader(getActivity(), mProgressView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // Events that arrive before setModeAndAdapter has built the adapter are dropped.
        if (mAdapter == null) return;
        switch (messageEvent.messageType) {
            case MessageEvent.MSG_EVENT_TYPE_BILL_TYPE_CHANGE:
                // The event carries an int: 1 switches to bills with adapter page type 1, and any
                // other value switches to boxes with page type 3. Either way the list is reloaded
                // from the start.
                int operateType = (int) messageEvent.message;
                if (operateType == 1) {
                    billType = 1;
                    mAdapter.setPageType(1);
                } else {
                    billType = 2;
                    mAdapter.setPageType(3);
                }
                queryData(0, true);
                break;
        }
    }

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView mPullRefreshRecyclerView, RecyclerView mRecyclerView) {
        // BOTH allows a pull-down refresh as well as a pull-up load of the next page.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // Page type 1 here matches the starting billType of 1.
        mAdapter = new MyAdapterBillSend(getActivity(), mListData, 1, new MyAdapterBillSend.OnOperationListener() {


            @Override
            public void onConfirm(final int position) {
                new DialogUtils(getActivity(), 2)
                        .setDialogParams(true, false)
                        .setCloseBtnVisible(true)
                        .setHint("您的物品已送达，若有快盆，请将快盆归还给快递小哥，感谢您的配合")
                        .setBtnLeftText("取消")
                        .setBtnRightText("确认收件")
                        .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                            @Override
                            public void onClickRight() {
                                // The position is taken when the dialog opens and is looked up in
                                // mListData only when the right button is pressed.
                                query_signed(mListData.get(position));
                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show();
            }

            @Override
            public void onNotice(int position) {

            }

            @Override
            public void onEnter(int position) {
                Intent intent = new Intent(getActivity(), ActivityBillDetail.class);
                intent.putExtra("page_data", mListData.get(position).userBillId);
                // The detail screen is opened with request code 16, which is not one of the named
                // request codes.
                startActivityForResult(intent, 16);
            }


            @Override
            public void onQrcode(int position) {
                showQRCode(mListData.get(position).billQRcode);
            }


            @Override
            public void onLogistcs(int position) {
                Intent intent = new Intent(getActivity(), ActivityBillLogistcs.class);
                intent.putExtra("page_data", mListData.get(position).userBillId);
                intent.putExtra("page_data_2", mListData.get(position));
                startActivityForResult(intent, REQUEST_CODE_LOGISTCS);
            }

            @Override
            public void onPay(int position) {//支付
                // Payment first fetches the current bill details, because the bill's status may
                // have changed since the list was loaded.
                query_bill_detail(mListData.get(position).userBillId, true);
            }

            @Override
            public void onComment(int position) {
                PopupWindowComments popupWindowComments = new PopupWindowComments(getActivity());
                popupWindowComments.setBillId(mListData.get(position).userBillId);
                popupWindowComments.setListener(new PopupWindowComments.CommentResultListener() {
                    @Override
                    public void onSuccess() {
                        queryData(0, true);
                    }
                });
                popupWindowComments.showAtLocation(mRootView, Gravity.NO_GRAVITY, 0, 10);
            }

            @Override
            public void onDel(int position) {

            }

            @Override
            public void onCancel(int position) {
                Intent intent = new Intent(getActivity(), ActivityCancelBill.class);
                intent.putExtra("billId", mListData.get(position).userBillId);
                startActivityForResult(intent, REQUEST_CODE_CANCEL_BILL);
            }

            @Override
            public void onCancelPost(int position) {
                Intent intent = new Intent(getActivity(), ActivityCancelBill.class);
                intent.putExtra("billId", mListData.get(position).userBillId);
                // Extra page type 2 makes the cancel screen treat this as a post cancellation, but
                // it shares the request code with a bill cancellation.
                intent.putExtra("page_type_data", 2);
                startActivityForResult(intent, REQUEST_CODE_CANCEL_BILL);
            }

            @Override
            public void onOrder(int position) {//重新预约
                // Re-ordering uses the same detail fetch with isPay false, which takes the
                // place-order branch.
                query_bill_detail(mListData.get(position).userBillId, false);
            }

        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void query_signed(BillInfo item) {
        BaseHttpLoader.CallBack<BaseResponse> callBack = new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                MyToast.showToast(getActivity(), "确认收件成功");
                // The list is reloaded so the signed bill shows its new status.
                queryData(0, true);
            }

            @Override
            public void onFailed(BaseResponse info) {
                MyToast.showToast(getActivity(), "确认收件失败，可能已收货，请下拉更新数据");
            }
        };
        // The bill is identified only by its userBillId; the result is reported through a toast in
        // the callback.
        billLoader.querySigned(item.userBillId, callBack);
    }

    private void query_bill_detail(int billId, boolean isPay) {
        mCommonLoader.queryBillDetail(billId, false, new BaseHttpLoader.CallBack2<BillInfo>() {
            @Override
            public void onSuccess(final BillInfo info) {
                if (isPay) {
                    // A bill that no longer needs payment gets a status toast instead, and the
                    // list is reloaded because that row is out of date.
                    if (BillUtils.isNeedPayForBill(info.deliveryType, info.currentStatus)) {
                        payForBill(info);
                    } else {
                        MyToast.showToast(mContext, String.format("订单%s", Utils.getBillStatusDes(info.currentStatus, info.deliveryType)));
                        queryData(0, true);
                    }
                } else {
                    // The fetched bill is used as a template for a new order, so its label, specs
                    // and goods image are cleared. A packageType of 2 becomes 1, and it is also
                    // forced to 1 when the user's showSelectBoxOption is 0.
                    info.labelId = 0;
                    info.specsId = 0;
                    info.goodsImageURL = "";
                    if (info.packageType == 2) {
                        info.packageType = 1;
                    }
                    if (LocalConfig.getUserInfo().showSelectBoxOption == 0) {
                        info.packageType = 1;
                    }

                    Intent intent = new Intent(mContext, ActivityPlaceOrder.class);
                    // deliveryType 1 opens the order screen with page type 1; any other delivery
                    // type uses page type 6.
                    intent.putExtra("page_type_data", info.deliveryType == 1 ? 1 : 6);
                    intent.putExtra("page_data", info);
                    startActivityForResult(intent, REQUEST_CODE_ORDER_BILL);
                }
            }

            @Override
            public void onFailed(BillInfo info) {
                // Shown when the detail request fails; the list is not reloaded automatically.
                MyToast.showToast(getActivity(), "未查询到该订单，请刷新重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Taps on a row are handled by the adapter's listener, so this override does nothing.
     */
    @Override
    public void onClick(int position) {

    }
}
