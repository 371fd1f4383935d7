/*
 * Shared base for the box-bill list fragments. It holds the host context, the empty-view widgets,
 * one Gson instance and the page size, and it fetches a single bill's detail for subclasses.
 * queryBillDetail posts a query_buy_box_bill_details request. On returnCode 0, dealWithResult
 * turns the billInfo object into a BoxBillInfo and hands it to the caller's QueryResultCallback.
 * Subclasses load their own lists through queryBuyBillRecord.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BuyBoxBill;

public abstract class BaseFragmentBoxBill extends Fragment {

    /**
     * 传递订单详情所用的键名
     */
    public static final String KEY_BOX_BILLS_INFO = "key_boxbills_info";


    /**
     * Set in onAttach, so it is null until the fragment has been attached.
     */
    Context mContext;
    RelativeLayout mrl_empty;
    TextView mtv_no_data;
    /**
     * One Gson instance is shared by this class and its subclasses to parse both list rows and
     * bill details.
     */
    Gson mGson = new Gson();

    /**
     * 一次性查询的订单个数
     */
    protected final int MAX_COUNT = 8;


    /**
     * Source-retained, so it only lets lint check that callers pass REFRESHING_BOX_LIST or
     * LOADING_BOX_LIST; nothing of it exists at run time.
     */
    @IntDef(value = {REFRESHING_BOX_LIST, LOADING_BOX_LIST})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingType {
    }

    /**
     * 用来标示刷新状态
     */
    public static final int REFRESHING_BOX_LIST = 400;
    public static final int LOADING_BOX_LIST = 401;

    /**
     * Request codes for startActivityForResult; a subclass matches them in onActivityResult to
     * know which screen returned.
     */
    protected int REQUEST_CODE_TO_DETAIL = 100;
    protected int REQUEST_CODE_TO_SEND_BACK = 101;
    protected int REQUEST_CODE_TO_PAY = 102;

    /**
     * Both overloads store the same context, so mContext is filled whichever one the framework
     * invokes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * 查询拆箱订单列表
     *
     * @param loadingType 标示刷新的状态（重新拉去数据还是接着上次拉去数据）
     */
    public abstract void queryBuyBillRecord(@LoadingType int loadingType, boolean isWaitProcess);

    /**
     * 查询订单详情
     */
    protected void queryBillDetail(final Context context, BuyBoxBill data, View waitView, final QueryResultCallback callback) {
        // The bill id goes in through %d, so billId must be an integral type or String.format
        // throws before any request is sent.
        String content = String.format("{\n" +
                "\t\"interface\": \"query_buy_box_bill_details\",\n" +
                "\t\"billId\": %d\n" +
                "}", data.billId);

        new TaskHttpPost(context, content, null, waitView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // The reply arrives asynchronously, so the captured context is checked before it
                // is used for toasts.
                if (context == null) return;
                if (response == null) {
                    MyToast.showToast(context, context.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int returnCode = jsonObj.getInt("returnCode");
                    // Only a zero returnCode counts as success. If billInfo is missing,
                    // dealWithResult throws JSONException, which lands in the catch below and
                    // shows the format-error toast.
                    if (returnCode == 0) {
                        dealWithResult(jsonObj, callback);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToast(context, "数据格式错误");
                }
            }
        }).execute();
    }

    /**
     * Runs inside the request callback. The callback is optional, so a null one simply drops the
     * parsed detail.
     */
    private void dealWithResult(JSONObject result, QueryResultCallback callback) throws JSONException {
        BoxBillInfo data = mGson.fromJson(result.getJSONObject("billInfo").toString(), BoxBillInfo.class);
        if (callback != null) {
            callback.onCallback(data);
        }
    }

    /**
     * 结果的回调
     */
    interface QueryResultCallback {
        void onCallback(BoxBillInfo data);
    }


}
