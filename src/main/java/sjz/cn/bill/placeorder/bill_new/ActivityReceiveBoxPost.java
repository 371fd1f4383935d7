/*
 * Lets the user choose how a bill's box is recycled, then either saves only that choice or also
 * receives the box. initData reads the bill and a mode flag from the Intent. The icon handlers and
 * the time picker fill selectedPayType, startTime and endTime. onClickPick sends these with
 * set_box_recycle_type. On returnCode 0 the page finishes if the flag is set; otherwise it chains
 * query_pick with receive_express_box. Both requests report empty replies, non-zero codes and
 * success by toast, and the page finishes after a successful final step.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    /**
     * Bill read from the "bill_data" extra. Its billId goes into both requests. It may stay null,
     * which onClickPick checks.
     */
    private MemberPostBillBean data;
    /**
     * 选择时间器
     */
    TimePickerViewTimeTwoByDay mTimePicker;

    //时间区域
    TextView mtvTime;
    ImageView mivDelivery, mivPoint;
    View mvPg;

    /**
     * Sent as recycleType. The time and delivery handlers set it to 1, and the point handlers set
     * it to 2. selectChanged shows any value other than 1 as the point choice.
     */
    private int selectedPayType = 1;
    /**
     * Empty until a time range is picked, and reset to empty when the picker returns no dates. A
     * request sent without picking therefore carries empty start and end times.
     */
    String startTime = "";
    String endTime = "";
    /**
     * Comes from the "page_type_data" extra and defaults to false. When true, a successful
     * recycle-type request finishes the page instead of going on to receive the box.
     */
    boolean isSetTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_box_post);
        // Binding runs after setContentView, so the bound views exist, and before initData.
        // initView is empty.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        data = (MemberPostBillBean) getIntent().getSerializableExtra("bill_data");
        isSetTime = getIntent().getBooleanExtra("page_type_data", false);
        // A missing bill only shows a toast here and the page stays open, so onClickPick must
        // check data again.
        if (data == null) {
            MyToast.showToast(mBaseContext, "数据出错");
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onClickPick(View view){
        if (data == null) {
            MyToast.showToast(mBaseContext, "数据出错");
            return;
        }
        query_set_recycle_type();
    }

    public void OnClickSelectTime(View view) {
        selectedPayType = 1;
        selectChanged();
        // The picker is built once, with a year range from the current year to the next and the
        // current time as default. Later taps reuse it.
        if (mTimePicker == null) {
            //时间选择器
            mTimePicker = new TimePickerViewTimeTwoByDay(this, TimePickerView.Type.ALL, true);
            //设置按钮文字
            mTimePicker.setBtnText("随时", "按时间选择");
            //控制时间范围
            Calendar calendar = Calendar.getInstance();
            //设置年份范围：今年到明年
            mTimePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
            //设置默认时间
            mTimePicker.setTime(Calendar.getInstance().getTime());
            //设置监听器
            mTimePicker.setOnTimeSelectListener(new TimePickerViewTimeTwoByDay.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date startDate, Date endDate) {
                    // Both dates present means a range was chosen. The ":00" pattern fixes seconds
                    // at zero, so picking 09:05 gives a start ending in "09:05:00".
                    if (startDate != null && endDate != null) {
                        sjz.cn.bill.placeorder.mywallet.model.DateFilter dateFilter = new sjz.cn.bill.placeorder.mywallet.model.DateFilter(startDate, endDate);
                        startTime = dateFilter.getStartDateStr("yyyy-MM-dd HH:mm:00");
                        endTime = dateFilter.getEndDateStr("yyyy-MM-dd HH:mm:00");
                        mtvTime.setText(startTime + "\n~" + endTime);
                    } else {
                        mtvTime.setText("随时");
                        startTime = "";
                        endTime = "";
                    }
                }
            });
        }
        // Prevents the picker from being shown twice on repeated taps.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    /**
     * Always sends the current type with startTime and endTime. This happens even when type 2 is
     * chosen and the times are empty or left over from an earlier pick.
     */
    private void query_set_recycle_type() {
        RequestBody req = new RequestBody();
        req.addParams("interface", "set_box_recycle_type")
                .addParams("billId", data.billId)
                .addParams("recycleType", selectedPayType)
                .addParams("recycleStartTime", startTime)
                .addParams("recycleEndTime", endTime);

        new TaskHttpPost(this, req.getDataString(), null, mvPg, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("returnCode");
                    // Receiving the box is attempted only after the recycle type is stored. A
                    // non-zero code stops the chain with a retry toast.
                    if (code == 0) {
                        if (isSetTime){
                            MyToast.showToast(mBaseContext, "设置回收时间成功");
                            finish();
                        } else {
                            query_pick();
                        }
                    } else {
                        MyToast.showToast(mBaseContext, "请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void query_pick() {
        RequestBody req = new RequestBody();
        req.addParams("interface", "receive_express_box")
                .addParams("billId", data.billId);

        new TaskHttpPost(this, req.getDataString(), null, mvPg, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("returnCode");
                    if (code == 0) {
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

    /**
     * Only two icons are toggled: type 1 marks mivDelivery, and every other value marks mivPoint.
     */
    private void selectChanged(){
        if (selectedPayType == 1){
            mivDelivery.setImageResource(R.drawable.icon_selected_orange);
            mivPoint.setImageResource(R.drawable.icon_unselect_item);
        }else {
            mivDelivery.setImageResource(R.drawable.icon_unselect_item);
            mivPoint.setImageResource(R.drawable.icon_selected_orange);
        }
    }
    public void OnClickPoint(View view) {
        selectedPayType = 2;
        selectChanged();
    }
    public void OnClickDelivery(View view) {
        selectedPayType = 1;
        selectChanged();
    }
    public void OnClickPointList(View view) {
        selectedPayType = 2;
        selectChanged();
        // Opened with startActivity, so no choice from the list comes back to this page. Only the
        // type changes here.
        startActivity(new Intent(this, ActivityNodePoint.class));
    }

    private void initView(){
    }
}
