/*
 * Base for the bill-list fragments. It holds a context and a loading overlay set by init, and
 * turns actions on a bill into server requests through TaskHttpPost. A tapped bill whose reduced
 * state is 0 goes to onConfirmBill. Any other bill is fetched again by query_bill, the caller's
 * listener is told whether its currentStatus changed, and enterBillDetail picks a detail screen
 * from the fresh state and bill type. onEvaluate fetches the bill the same way and opens the
 * comment screen only when the bill is not yet rated. Subclasses supply query_bill_user_list for
 * paged loading.
 */
package sjz.cn.bill.placeorder.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityConfirmPayment;
import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.ActivityToDoorBillInfo;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingCancel;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingDelivery;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingTransport;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityConfirmPayment;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityToDoorBillInfo;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingCancel;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingDelivery;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingTransport;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public abstract class BaseFragment extends Fragment {
    /**
     * Values sent as "status" in the list query; each subclass sends one of them to choose which
     * group of bills the server returns.
     */
    public static final int TYPE_FRAGMENT_UNFINISHED = 0;
    public static final int TYPE_FRAGMENT_TRANSITING = 1;
    public static final int TYPE_FRAGMENT_FINISHED = 2;

    /**
     * Load types for query_bill_user_list: REFRESHING_BILL starts again at position 0 and replaces
     * the list, LOADING_BILL appends the next page.
     */
    public static final int REFRESHING_BILL = 0;
    public static final int LOADING_BILL = 1;

    /**
     * Passed to TaskHttpPost.execute by query_bill and query_is_rated; what it changes there is
     * decided inside TaskHttpPost.
     */
    public static final String TYPE_BILLLIST = "type_billlist";

    /**
     * Both are set only by init and stay null until then; callbacks check them for null before
     * using them.
     */
    protected Context mContext;
    protected View mVWOverlay;

    /**
     * Shared by the request callbacks to map reply JSON onto BillInfo; they build a new one if
     * this is null.
     */
    Gson mGson = new Gson();


    /**
     * Must run before any request or toast, since all of them read mContext.
     */
    public void init(Context context, View vwOverlay) {
        mContext = context;
        mVWOverlay = vwOverlay;
    }

    /**
     * Implementations fetch one page of bills; loadType is REFRESHING_BILL or LOADING_BILL.
     */
    public abstract void query_bill_user_list(int loadType);

    /**
     * Passes the bill to the ActivityMain that ActivityManager returns, if there is one, with
     * REFRESHING_BILL.
     */
    public void onAgainBill(BillInfo billInfo){
        Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
        if (activity != null) {
            ((ActivityMain) activity).init_again_bill_data(REFRESHING_BILL, billInfo);
        }
        // The host activity is finished whether or not an ActivityMain was found; getActivity() is
        // null once the fragment is detached, so call this only while attached.
        getActivity().finish();
    }

    public void onEvaluate(BillInfo billInfo,BillStatusChangeListener billListener){
        // Rating status comes from a fresh query rather than the list's copy, so a bill rated
        // since the list loaded is still detected.
        query_is_rated(billInfo,billListener);
    }

    public void onNotifyReceiver(final RecyclerView.Adapter adapter, final BillInfo billInfo){
        // The body is built by hand with %d, so billId has to be an integral value.
        String data = String.format("{\n" +
                "    \"interface\": \"send_sms_to_receiver\",\n" +
                "    \"billId\": %d\n" +
                "}", billInfo.billId);
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resault) {
                // Without a context from init, the reply is dropped.
                if (mContext == null) {
                    return;
                }
                // A null reply is treated as a network failure.
                if (resault == null) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(resault);
                        int retCode = jsonObj.getInt("returnCode");
                        if (retCode == 0) {
                            // Counts successful notifications per bill under Notify_Time_Key plus
                            // billId; for bill 42 the first success moves the stored value from 0
                            // to 1. The adapter is then redrawn so it can reflect the new count.
                            int time = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+billInfo.billId, 0)+1;
                            PrefUtils.setInt(ActivityMainBill.Notify_Time_Key+billInfo.billId,time);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(mContext, ("成功通知收件人！"), Toast.LENGTH_SHORT).show();
                        } else if (retCode == 8) {

                        } else {
                            // Any other return code shows a fixed toast and leaves the list as it
                            // is.
                            Toast.makeText(mContext, "此订单已派送完成，请下拉刷新列表！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }


    protected void onItemClick(BillInfo billInfo, final BillStatusChangeListener isChangeListener){
        // Utils.getCurrentState reduces currentStatus to one state value. State 0 is handled
        // locally, and every other state is fetched again from the server.
        int billStatus = Utils.getCurrentState(billInfo.currentStatus);
        if(billStatus == 0){
            onConfirmBill(billInfo);
        }else{
            query_bill( billInfo, isChangeListener);
        }
    }

    public void onConfirmBill(BillInfo billInfo){
        // Default only shows a toast; subclasses may override it.
        Toast.makeText(mContext, "确认订单", Toast.LENGTH_SHORT).show();
    }

    private void query_bill(final BillInfo billInfo, final BillStatusChangeListener isChangeListener) {
        // The overlay is shown for the request. The callback hides it before the context check, so
        // it is hidden even when the reply is dropped.
        if (mVWOverlay != null) {
            mVWOverlay.setVisibility(View.VISIBLE);
        }

        String data = String.format("{\n\t\"interface\":\"query_bill\",\n\t\"billId\":%d\n}\n", billInfo.billId);
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resault) {
                if (mVWOverlay != null) {
                    mVWOverlay.setVisibility(View.GONE);
                }

                if (mContext == null) {
                    return;
                }
                if (resault == null) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(resault);
                        int retCode = jsonObj.getInt("returnCode");
                        if (retCode == 0) {
                            if (mGson == null)
                                mGson = new Gson();
                            // The whole reply object is parsed as BillInfo, so the bill's fields
                            // sit at the top level of the response.
                            BillInfo newBillInfo = mGson.fromJson(jsonObj.toString(), BillInfo.class);
                            // Compares the list's copy with the fresh bill. true tells the caller
                            // its list entry is stale, false that it still matches; without a
                            // listener nothing is reported.
                            if (isChangeListener != null && billInfo.currentStatus == newBillInfo.currentStatus)
                                isChangeListener.isChangeBillStatus(false);
                            else if (isChangeListener != null)
                                isChangeListener.isChangeBillStatus(true);
                            // The detail screen opens whether or not the status changed.
                            enterBillDetail(newBillInfo);
                        } else if (retCode == 8) {

                        } else {
                            Toast.makeText(mContext, "数据错误，请下拉进行刷新", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(TYPE_BILLLIST);
    }

    private void query_is_rated(BillInfo billInfo, final BillStatusChangeListener isChangeListener) {
        if (mVWOverlay != null) {
            mVWOverlay.setVisibility(View.VISIBLE);
        }

        // Same query_bill request as query_bill; the parsed bill below shadows the parameter.
        String data = String.format("{\n\t\"interface\":\"query_bill\",\n\t\"billId\":%d\n}\n", billInfo.billId);
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resault) {
                if (mVWOverlay != null) {
                    mVWOverlay.setVisibility(View.GONE);
                }

                if (mContext == null) {
                    return;
                }
                if (resault == null) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(resault);
                        int retCode = jsonObj.getInt("returnCode");
                        if (retCode == 0) {
                            if (mGson == null)
                                mGson = new Gson();
                            BillInfo billInfo = mGson.fromJson(jsonObj.toString(), BillInfo.class);
                            // A rated bill only gives a toast and reports a change so the caller
                            // can refresh. Otherwise the fresh bill is sent to
                            // ActivityServiceComment under key_bill_info.
                            if(Utils.isHasRated(billInfo.currentStatus)){
                                Toast.makeText(mContext, ("已评价"), Toast.LENGTH_SHORT).show();
                                if (isChangeListener != null)
                                    isChangeListener.isChangeBillStatus(true);
                            }else {
                                Intent mIntent = new Intent(mContext, ActivityServiceComment.class);
                                mIntent.putExtra("key_bill_info", billInfo);
                                startActivity(mIntent);
                            }
                        } else if (retCode == 8) {

                        } else {
                            Toast.makeText(mContext, "数据错误，请下拉进行刷新", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(TYPE_BILLLIST);
    }


    /**
     * Maps the reduced state and the bill-type flags to a detail activity: direct bills get the
     * plain screens and other bills the Beehive_ screens. For example, state 128 on a direct bill
     * opens ActivityBillDetailTransitingTransport.
     */
    private void enterBillDetail(BillInfo billInfo) {
        Class cls = null;

        // When more than one flag is true, the order of the checks below gives auto bills first
        // pick, then door bills, then direct bills.
        boolean isAutoBill = Utils.isAutoBill(billInfo.billType);
        boolean isDoorBill = Utils.isDoorBill(billInfo.billType);
        boolean isDiretBill = Utils.isDirectBill(billInfo.billType);

        switch (Utils.getCurrentState(billInfo.currentStatus)) {
            case 2: {
                if (isDiretBill)
                    cls = ActivityBillDetailTransitingCancel.class;
                else
                    cls = Beehive_ActivityBillDetailTransitingCancel.class;

                break;
            }
            case 16: {
                // A paid bill goes to the order-info screen for its type and an unpaid one to a
                // payment-confirmation screen. A paid bill with none of the three flags leaves cls
                // null.
                if (Utils.isHasPayed(billInfo.currentStatus))
                    if (isAutoBill)
                        cls = Beehive_AutoBillActivity.class;
                    else if (isDoorBill)
                        cls = Beehive_ActivityToDoorBillInfo.class;
                    else if (isDiretBill)
                        cls = ActivityToDoorBillInfo.class;
                    else {

                    }
                else if (isDiretBill)
                    cls = ActivityConfirmPayment.class;
                else
                    cls = Beehive_ActivityConfirmPayment.class;

                break;
            }

            // States 32 and 64 share the order-info screens; a bill with no type flag leaves cls
            // null.
            case 32:
            case 64: {
                if (isAutoBill)
                    cls = Beehive_AutoBillActivity.class;
                else if (isDoorBill)
                    cls = Beehive_ActivityToDoorBillInfo.class;
                else if (isDiretBill)
                    cls = ActivityToDoorBillInfo.class;
                break;
            }


            // These four states share the transport detail screen.
            case 128:
            case 256:
            case 512:
            case 1024: {
                if (isDiretBill)
                    cls = ActivityBillDetailTransitingTransport.class;
                else
                    cls = Beehive_ActivityBillDetailTransitingTransport.class;
                break;
            }
            case 2048: {
                if (isDiretBill)
                    cls = ActivityBillDetailTransitingDelivery.class;
                else
                    cls = Beehive_ActivityBillDetailTransitingDelivery.class;
                break;
            }
            case 4096: {
                if (isDiretBill)
                    cls = ActivityBillDetailTransitingFinish.class;
                else
                    cls = Beehive_ActivityBillDetailTransitingFinish.class;
                break;
            }
            // Any other state leaves cls null, so no screen opens.
            default: {
                break;
            }
        }

        // No context or no chosen screen means the method returns without any message.
        if (mContext == null || cls == null)
            return;

        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra("key_bill_info", billInfo);
        // Whatever class is chosen, it receives the bill and the face_billdetail value under
        // KEY_FACE_TAG.
        mIntent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_billdetail);
        startActivity(mIntent);
    }

    /**
     * Called with true when the fresh bill's status differs from the caller's copy or when the
     * bill turns out to be rated already, and with false when the status is unchanged.
     */
    public interface BillStatusChangeListener {
        void isChangeBillStatus(boolean isChange);
    }

}
