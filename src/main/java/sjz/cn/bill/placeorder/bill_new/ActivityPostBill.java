/*
 * Shows the details of one post bill. The bill passed in the DATA_BILL extra is used only for its
 * billId: query_bill_detail fetches the full bill, replaces data with the parsed reply, and
 * initData then fills the views, the timeline list and the box specs summary. Which sections show
 * depends on currentStatus. Cancelling goes through a confirm dialog into ActivityCancelBill for a
 * result, and every returning result triggers a fresh detail query. Most views are bound by
 * ActivityPostBill_ViewBinding; the rest are looked up in onCreate.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityCancelBill;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.BoxSpecsInfoBean;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;

public class ActivityPostBill extends BaseActivity {

    public static final String DATA_BILL = "bill_data";
    TextView mtvBoxSpecs;
    TextView mtvBillStatus;
    ImageView mivList;
    ListView mlvTime;
    TextView mtvAddressSrc;
    TextView mtvNameSrc;
    TextView mtvAddressTar;
    TextView mtvNameTar;
    Button mbtnCancel;
    TextView mtvPostCode;
    ImageView mivLock1;
    View mllPostCode;
    View mllGoodsPic;
    TextView mtvConfirmTime;
    TextView mtvFee;
    TextView mtvBillCode;
    View mvProgress;
    ImageView mivPhoto;
    View mvLine;
    TextView mtvLock1;
    TextView mtvGoodsPic;

    /**
     * Starts as the bill from the intent, and is replaced by the server's copy after each
     * successful detail query; OnClickBox hands on whichever is current.
     */
    MemberPostBillBean data;

    String customsLockPath1 = "";
    String pickupImageURL = "";

    MyTimeAdapter mAdapter;

    /**
     * Timeline rows shown by mAdapter, which reads this list directly rather than a copy.
     */
    List<MemberPostBillBean.ListBean> mList = new ArrayList<>();
    int billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_bill);
        ButterKnife.bind(this);
        // ButterKnife.bind above fills most view fields, but the binding class does not set
        // mivLock1, mivPhoto or mlvTime, so they are looked up here.
        mivLock1 = (ImageView) findViewById(R.id.iv_lock_pic_1);
        mivPhoto = (ImageView) findViewById(R.id.iv_goods_pic);
        mlvTime = (ListView) findViewById(R.id.lv_list_time);
        mAdapter = new MyTimeAdapter();
        mlvTime.setAdapter(mAdapter);
        data = (MemberPostBillBean) getIntent().getSerializableExtra(DATA_BILL);
        // With no bill in the intent, billId stays 0 and no query runs, so the views keep their
        // layout defaults.
        if (data == null) {
            MyToast.showToast(mBaseContext, "数据出错");
            return;
        }
        billId = data.billId;
        // Only billId is taken from the intent bill; everything displayed comes from this query.
        query_bill_detail();
    }

    private void query_bill_detail() {
        String requestData = new RequestBody()
                .addParams("interface", "query_box_detail_post")
                .addParams("billId", billId)
                .getDataString();
        new TaskHttpPost(this, requestData, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                // An empty reply is treated as a network error. A reply without an integer
                // returnCode throws JSONException, which is only printed, so the user sees
                // nothing.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        int returnCode = jsonObject.getInt("returnCode");
                        if (returnCode == 0) {
                            Gson gson = new Gson();
                            // The whole reply object is deserialized as the bill, so its fields
                            // sit at the top level of the JSON next to returnCode.
                            data = gson.fromJson(jsonObject.toString(), MemberPostBillBean.class);
                            initData();
                        } else {
                            MyToast.showToast(mBaseContext, "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                }
            }
        }).execute();
    }

    private void initData() {
        // Clearing before adding keeps repeated queries (after a result or a cancel) from
        // duplicating rows. A null list leaves the timeline empty.
        mList.clear();
        if (data.list != null) {
            mList.addAll(data.list);
        }
        mAdapter.notifyDataSetChanged();
        mtvAddressSrc.setText(data.nodalpointName);
        mtvAddressTar.setText(data.targetAddress + " " + data.getTargetUserInputAddress());
        mtvNameSrc.setText(data.renterName + " " + Utils.setPhoneSecret(data.renterPhoneNumber));
        mtvNameTar.setText(data.receiverName + " " + Utils.setPhoneSecret(data.receiverPhoneNumber));
        mtvConfirmTime.setText(Utils.transDate2PointFormat(data.creationTime, "yyyy-MM-dd"));
        mtvFee.setText(Utils.changeF2YWithDecimal(data.priceRealPay) + "元");
        mtvBillCode.setText(data.billCode);
        mtvBillStatus.setText(data.getStatusDes());
        // The list icon stays hidden unless there is more than one label. One label shows
        // "lastZipCode specsType". Two or more show the per-type counts from getCount.
        mivList.setVisibility(View.GONE);
        if (data.labels == null || data.labels.size() <= 0) {
            mtvBoxSpecs.setText("");
        } else {
            if (data.labels.size() == 1) {
                mtvBoxSpecs.setText(data.labels.get(0).lastZipCode + " " + data.labels.get(0).specsType);
            } else {
                mivList.setVisibility(View.VISIBLE);
                mtvBoxSpecs.setText(getCount());
            }
        }
        // Every visibility is reset to its default first, because initData runs again after each
        // re-query and would otherwise keep the previous status's state.
        mbtnCancel.setVisibility(View.GONE);
        mllPostCode.setVisibility(View.VISIBLE);
        mvLine.setVisibility(View.VISIBLE);
        mllGoodsPic.setVisibility(View.VISIBLE);
        // Statuses 1 and 3 hide the post code, divider and photos. Status 2 keeps only the post
        // code row and may show cancel. Any other value shows the express code and both images
        // with taps disabled.
        switch (data.currentStatus) {
            case 1:
                mllPostCode.setVisibility(View.GONE);
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
                break;
            case 2:
                // only the sender may cancel
                if (data.renterPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber)) {
                    mbtnCancel.setVisibility(View.VISIBLE);
                }
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
                break;
            case 3:
                mllPostCode.setVisibility(View.GONE);
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
                break;
            default:
                mtvPostCode.setText(data.expressCode);
                mivLock1.setEnabled(false);
                mivPhoto.setEnabled(false);
                Utils.showImage(mivLock1, Utils.getAbsoluteURL(data.customsLockPath1), R.drawable.icon_default_image_with_bg);
                Utils.showImage(mivPhoto, Utils.getAbsoluteURL(data.goodsImageURL), R.drawable.icon_default_image_with_bg);
                break;
        }
    }

    // counts the boxes per specs type, e.g. "2个A盆1个B盆"
    private String getCount() {
        // The first label seeds the list. Each later label is searched for by specsType and either
        // increments a match or is appended, and isExist is reset after a match. Order follows
        // first appearance: labels A, B, A give [A:2, B:1].
        List<BoxSpecsInfoBean> mBeanTemp = new ArrayList<>();
        boolean isExist = false;
        for (MemberPostBillBean box : data.labels) {
            if (mBeanTemp.size() == 0) {
                BoxSpecsInfoBean addBean = new BoxSpecsInfoBean(box.specsType, 1);
                mBeanTemp.add(addBean);
                continue;
            }
            for (BoxSpecsInfoBean bean : mBeanTemp) {
                if (box.specsType.equals(bean.specsType)) {
                    bean.boxCount++;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                BoxSpecsInfoBean addBean = new BoxSpecsInfoBean(box.specsType, 1);
                mBeanTemp.add(addBean);
            } else {
                isExist = false;
            }
        }

        String text = "";
        for (BoxSpecsInfoBean bean : mBeanTemp) {
            // Entries are joined with no separator.
            String content = String.format("%d个%s盆", bean.boxCount, bean.specsType);
            text = text + content;
        }
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        query_bill_detail();
    }

    private void query_cancel() {
        String requestData = new RequestBody()
                .addParams("interface", "cancel_post_bill")
                .addParams("billId", billId)
                .getDataString();
        new TaskHttpPost(this, requestData, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        int returnCode = jsonObject.getInt("returnCode");
                        // Codes 0 and 80 both report success and reload. Code 1022 and any
                        // unlisted code also reload. Codes 1004, 73 and 1036 only show a message.
                        if (returnCode == 0) {
                            MyToast.showToast(mBaseContext, "取消成功");
                            query_bill_detail();
                        } else if (returnCode == 1004) {
                            MyToast.showToast(mBaseContext, "该订单不存在，请退出重试");
                        } else if (returnCode == 73) {
                            MyToast.showToast(mBaseContext, "取消订单次数过多，取消失败");
                        } else if (returnCode == 80) {
                            MyToast.showToast(mBaseContext, "取消成功");
                            query_bill_detail();
                        } else if (returnCode == 1036) {
                            MyToast.showToast(mBaseContext, "订单已被确认，无法取消");
                        } else if (returnCode == 1022) {
                            MyToast.showToast(mBaseContext, "当前订单状态无法取消");
                            query_bill_detail();
                        } else {
                            MyToast.showToast(mBaseContext, "请求失败");
                            query_bill_detail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                }
            }
        }).execute();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Caches a row's two text views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mtvTime;
        TextView mtvTimeLabel;
    }

    class MyTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates with the parent but attach set to false; ListView adds the row itself.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_post_bill_time_list, parent, false);
                holder = new ViewHolder();
                holder.mtvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mtvTimeLabel = (TextView) convertView.findViewById(R.id.tv_time_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the entry's updateTime with the label from getTimeLabel.
            holder.mtvTime.setText(mList.get(position).updateTime);
            holder.mtvTimeLabel.setText(mList.get(position).getTimeLabel());
            return convertView;
        }
    }

    public void onClickCancel(View view) {
        // On confirm (right button), opens ActivityCancelBill for a result with billId and
        // page_type_data 2; onActivityResult then reloads the bill. The left button does nothing.
        new DialogUtils(mBaseContext, 2)
                .setDialogParams(true, false)
                .setHint("确认取消该订单吗？")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        Intent intent = new Intent(mBaseContext, ActivityCancelBill.class);
                        intent.putExtra("billId", billId);
                        intent.putExtra("page_type_data", 2);
                        startActivityForResult(intent, 0x22b);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();
    }

    public void OnClickBox(View view){
        Intent intent = new Intent(mBaseContext, ActivityPostBoxList.class);
        // Passes the current bill under "page_data", the key ActivityPostBoxList reads. Before the
        // first query returns, this is still the intent's copy.
        intent.putExtra("page_data", data);
        startActivity(intent);
    }
}
