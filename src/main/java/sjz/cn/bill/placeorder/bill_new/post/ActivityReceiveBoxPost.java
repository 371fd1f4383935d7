/*
 * Lets the user choose how a bill's box is collected and posts that choice to the server. The
 * choices are door pickup with an optional time window, or pickup at a station. The bill arrives
 * through the intent. The click handlers update selectedPayType, startTime and endTime, and
 * query_set_recycle_type reads all three. If the page was opened only to set the time, a
 * successful save closes it. Otherwise success chains into query_pick, which receives the box and
 * closes the page on its own success.
 */
package sjz.cn.bill.placeorder.bill_new.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrelin.pickerviewlibrary.TimePickerView;
import com.zalrelin.pickerviewlibrary.TimePickerViewTimeTwoByDay;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mywallet.model.DateFilter;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityNodePoint;

public class ActivityReceiveBoxPost extends BaseActivity {

    @BindView(R.id.v_pg)
    View mvPg;

    @BindView(R.id.tv_time)
    TextView mtvTime;

    @BindView(R.id.iv_select_delivery)
    ImageView mivDelivery;

    @BindView(R.id.iv_select_point)
    ImageView mivPoint;

    /**
     * Only 1 and 2 are ever assigned, and 1 (door pickup) is the default. The value is sent as
     * recycleType, and selectChanged uses it to pick which icon shows as selected.
     */
    private int selectedPayType = 1; // 1 上门取件 ; 2 到站取件
    TimePickerViewTimeTwoByDay mTimePicker;
    private MemberPostBillBean data;

    /**
     * Empty strings stand for the "anytime" choice. They stay empty until a window is picked, and
     * they are sent unchanged in the recycle-type request even when station pickup is chosen.
     */
    String startTime = "";
    String endTime = "";

    /**
     * Comes from the "page_type_data" extra. When true, a successful save finishes the page
     * instead of going on to receive the box.
     */
    boolean isSetTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, so that the bound views exist when their
        // ids are looked up.
        setContentView(R.layout.activity_receive_box_post);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // initView runs before this, so data is null until here. A missing bill shows an error
        // toast and finishes the page, and every request later dereferences data.billId.
        data = (MemberPostBillBean) getIntent().getSerializableExtra("bill_data");
        isSetTime = getIntent().getBooleanExtra("page_type_data", false);
        if(data == null){
            MyToast.showToast(mBaseContext, "数据出错");
            finish();
        }
    }

    private void initView() {

    }

    public void onBack(View view) {
        finish();
    }

    public void onClickPick(View view){
        query_set_recycle_type();
    }


    public void OnClickSelectTime(View view){
        // Choosing a time only makes sense for door pickup, so the type is forced to 1 and the
        // icons refreshed before the picker opens.
        selectedPayType = 1;        //选中【上门取件】的时候才能选择日期和时间
        selectChanged();
        // The picker is built once and reused on later taps, so the range, labels and listener are
        // set only on the first call.
        if (mTimePicker == null) {

            mTimePicker = new TimePickerViewTimeTwoByDay(this, TimePickerView.Type.ALL, true);
            mTimePicker.setBtnText("随时", "按时间选择");
            Calendar nowCal = Calendar.getInstance();
            // Selectable years run from the current year through the next one.
            mTimePicker.setRange(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.YEAR) + 1);
            Calendar currCal = Calendar.getInstance();
            mTimePicker.setTime(currCal.getTime());
            // 时间选择后回调
            mTimePicker.setOnTimeSelectListener(new TimePickerViewTimeTwoByDay.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date startTime, Date endTime) {
                    // A null start or end is taken as the "随时" button. The label shows that text
                    // and both stored times are cleared back to empty.
                    if(startTime == null || endTime == null){
                        mtvTime.setText("随时");
                        ActivityReceiveBoxPost.this.startTime = "";
                        ActivityReceiveBoxPost.this.endTime = "";
                    }else {
                        DateFilter dateFilter = new DateFilter(startTime, endTime);
                        // The format pins seconds to 00, so a start picked at 14:30 is stored and
                        // shown ending in "14:30:00", and the label puts the end time on a second
                        // line.
                        ActivityReceiveBoxPost.this.startTime = dateFilter.getStartDateStr("yyyy-MM-dd HH:mm:00");
                        ActivityReceiveBoxPost.this.endTime = dateFilter.getEndDateStr("yyyy-MM-dd HH:mm:00");
                        mtvTime.setText(ActivityReceiveBoxPost.this.startTime+"\n~"+ActivityReceiveBoxPost.this.endTime);
                    }
                }
            });
        }
        // Skips show() while the picker is already on screen, so repeated taps don't stack it.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    private void query_set_recycle_type() {
        // Sends whatever type and time window are current at the moment of the tap.
        String params = new RequestBody().addParams("interface", "set_box_recycle_type")
                .addParams("billId", data.billId)
                .addParams("recycleType", selectedPayType)
                .addParams("recycleStartTime", startTime)
                .addParams("recycleEndTime", endTime)
                .getDataString();
        new TaskHttpPost(this, params, null, mvPg, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                // An empty response is reported as a network error, and nothing else happens.
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        // After returnCode 0, set-time mode stops here. Otherwise the box is
                        // received in a second request, and the page stays open until that one
                        // succeeds.
                        if(isSetTime){
                            MyToast.showToast(mBaseContext, "设置回收时间成功");
                            finish();
                        }else {
                            query_pick();
                        }

                    } else {
                        MyToast.showToast(mBaseContext, "请重试");
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void query_pick() {
        // Only the bill id is sent; the recycle type was already stored by the preceding request.
        String params = new RequestBody().addParams("interface", "receive_express_box")
                .addParams("billId", data.billId)
                .getDataString();
        new TaskHttpPost(this, params, null, mvPg, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        MyToast.showToast(mBaseContext, "收取成功");
                        finish();
                    } else {
                        MyToast.showToast(mBaseContext, "请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void selectChanged(){
        // Exactly one icon shows as selected. Any value other than 1 highlights the station icon.
        if(selectedPayType == 1){
            mivDelivery.setImageResource(R.drawable.icon_selected_orange);
            mivPoint.setImageResource(R.drawable.icon_unselect_item);
        }else {
            mivDelivery.setImageResource(R.drawable.icon_unselect_item);
            mivPoint.setImageResource(R.drawable.icon_selected_orange);
        }
    }

    public void OnClickPoint(View view){        //选择到站取件
        selectedPayType = 2;
        selectChanged();
    }

    public void OnClickDelivery(View view){     //选择上门取件
        selectedPayType = 1;
        selectChanged();
    }

    //进入站点选择页
    public void OnClickPointList(View view){
        // Opening the station list also switches to station pickup. Nothing is read back from the
        // started activity.
        selectedPayType = 2;
        selectChanged();
        startActivity(new Intent(this, ActivityNodePoint.class));
    }
}
