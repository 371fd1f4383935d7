/*
 * Shows the details of one posted bill: the sender and receiver, fee, status, box specs and a list
 * of timeline entries. onCreate reads a MemberPostBillBean from the intent only to get its billId,
 * then query_bill_detail fetches the full bill and hands it to initData, which fills the views.
 * Which rows and buttons appear depends on the bill's currentStatus. The cancel flow opens
 * ActivityCancelBill for a result, and any result makes the screen query the bill again; the box
 * icon opens ActivityPostBoxList with the current bill.
 */
package sjz.cn.bill.placeorder.bill_new.post;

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

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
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
    /**
     * Intent key under which callers pass a Serializable MemberPostBillBean; only its billId is
     * read before the server reply replaces it.
     */
    public static final String DATA_BILL = "bill_data";

    TextView mtvBoxSpecs;
    TextView mtvBillStatus;

    ImageView mivList;

    TextView mtvAddressSrc;
    TextView mtvNameSrc;

    TextView mtvAddressTar;

    TextView mtvNameTar;

    Button mbtnCancel;
    TextView mtvPostCode;

    View mllPostCode;

    View mllGoodsPic;

    TextView mtvConfirmTime;

    TextView mtvFee;


    TextView mtvBillCode;

    View mvProgress;

    View mvLine;

    ListView mlvTime;


    TextView mtvLock1;
    ImageView mivLock1;


    TextView mtvGoodsPic;
    ImageView mivPhoto;


    MyTimeAdapter mAdapter;

    /**
     * Backing list for MyTimeAdapter; initData clears and refills it on every successful query, so
     * refreshes never duplicate rows.
     */
    List<MemberPostBillBean.ListBean> mList = new ArrayList<>();

    String postCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_bill);
        // ButterKnife fills the fields set in ActivityPostBill_ViewBinding, so it must run after
        // setContentView; the lock image, goods image and timeline list are not among them and are
        // looked up directly below.
        ButterKnife.bind(this);

        mivLock1 = (ImageView) findViewById(R.id.iv_lock_pic_1);
        mivPhoto=(ImageView)findViewById(R.id.iv_goods_pic);
        mlvTime = (ListView) findViewById(R.id.lv_list_time);

        mAdapter = new MyTimeAdapter();
        mlvTime.setAdapter(mAdapter);

        // On a missing extra a toast is shown and no request is sent, so the views stay unfilled.
        data = (MemberPostBillBean) getIntent().getSerializableExtra(DATA_BILL);
        if (data == null) {
            MyToast.showToast(mBaseContext, "数据出错");
            return;
        }
        billId = data.billId;
        query_bill_detail();
    }

    int billId;

    /**
     * Replaced by the parsed server reply in query_bill_detail; OnClickBox passes whichever object
     * it holds at click time.
     */
    MemberPostBillBean data;

    /**
     * Posts interface query_box_detail_post with the current billId, with mvProgress handed to the
     * task. An empty reply shows the network-error toast, a non-zero returnCode shows the failure
     * toast, and a JSONException is only printed, so in all three cases the views keep their
     * previous content. Also called from onActivityResult to refresh.
     */
    private void query_bill_detail() {

        String dataStr = new RequestBody().addParams("interface", "query_box_detail_post").addParams("billId", billId).getDataString();
        new TaskHttpPost(ActivityPostBill.this, dataStr, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("returnCode") == 0) {
                            // The whole reply object is mapped, so the bill fields sit at the top
                            // level of the reply next to returnCode.
                            data = new Gson().fromJson(jsonObject.toString(), MemberPostBillBean.class);
                            initData();
                        } else {
                            MyToast.showToast(mBaseContext, "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Fills every view from data; expects query_bill_detail to have set it. Called again on each
     * refresh, so every visibility it touches is set explicitly rather than assumed.
     */
    private void initData() {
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
        // The list icon is hidden by default and shown only when the bill has more than one box
        // label.
        mivList.setVisibility(View.GONE);
        if (data.labels != null && data.labels.size() > 0) {
            if (data.labels.size() == 1) {
                // With exactly one box the text is its last zip code and specs type; with none it
                // is cleared below.
                mtvBoxSpecs.setText(data.labels.get(0).lastZipCode + " " + data.labels.get(0).specsType);
            } else {//多个盒子
                mivList.setVisibility(View.VISIBLE);
                mtvBoxSpecs.setText(getCount());

            }
        } else {
            mtvBoxSpecs.setText("");
        }

        // All four views are reset first so a refresh after a status change starts from the same
        // state; each case then hides what does not apply. Statuses 1 and 3 hide the post-code
        // row, divider and goods picture; status 2 keeps the post-code row, hides the divider and
        // picture and may show cancel; any other status shows all of them.
        mbtnCancel.setVisibility(View.GONE);
        mllPostCode.setVisibility(View.VISIBLE);
        mvLine.setVisibility(View.VISIBLE);
        mllGoodsPic.setVisibility(View.VISIBLE);
        switch (data.currentStatus) {
            case 1: {
                mllPostCode.setVisibility(View.GONE);
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
            }
            break;
            case 2: {
                // only the sender may cancel the bill
                if (data.renterPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber)) {
                    mbtnCancel.setVisibility(View.VISIBLE);
                }
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
            }
            break;
            case 3: {
                mllPostCode.setVisibility(View.GONE);
                mvLine.setVisibility(View.GONE);
                mllGoodsPic.setVisibility(View.GONE);
            }
            break;

            default: {
                // Only the default branch writes the express code and loads the box and goods
                // images, so statuses 1 to 3 never set them.
                mtvPostCode.setText(data.expressCode);

                //显示图片
                mivLock1.setEnabled(false);
                mivPhoto.setEnabled(false);

                //设置默认图片
                Utils.showImage(mivLock1, Utils.getAbsoluteURL(data.boxImageURL), R.drawable.icon_default_image_with_bg);
                Utils.showImage(mivPhoto, Utils.getAbsoluteURL(data.goodsImageURL), R.drawable.icon_default_image_with_bg);
            }
            break;
        }


    }

    /**
     * Tallies boxes per specsType in first-seen order and formats each tally as count, then type,
     * with no separator between entries. Example: labels A, B, A give tallies A:2 then B:1, so the
     * text is "2个A盆1个B盆".
     */
    private String getCount() {
        List<BoxSpecsInfoBean> tt = new ArrayList<>();
        boolean died = false;
        for (MemberPostBillBean item : data.labels) {
            if (tt.size() == 0) {
                tt.add(new BoxSpecsInfoBean(item.specsType, 1));
            } else {
                died = false;
                for (BoxSpecsInfoBean t : tt) {
                    if (item.specsType.equals(t.specsType)) {
                        died = true;
                        t.boxCount++;
                        break;
                    }
                }
                if (!died) {
                    tt.add(new BoxSpecsInfoBean(item.specsType, 1));
                }
            }
        }

        String re = "";
        for (BoxSpecsInfoBean aa : tt) {
            re += String.format("%d个%s盆", aa.boxCount, aa.specsType);
        }
        return re;
    }


    public void onBack(View view) {
        finish();
    }

    /**
     * Any returning activity, whatever its request and result codes, triggers a fresh query; this
     * is how the status updates after ActivityCancelBill (request 555) closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        query_bill_detail();
    }

    /**
     * Asks for confirmation first; the left button does nothing, and the right one opens
     * ActivityCancelBill with billId and page_type_data 2, expecting a result so the bill reloads.
     */
    public void onClickCancel(View view) {
        new DialogUtils(mBaseContext, 2).setDialogParams(true, false).setHint("确认取消该订单吗？").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
            @Override
            public void onClickLeft() {

            }

            @Override
            public void onClickRight() {
                Intent intent = new Intent(mBaseContext, ActivityCancelBill.class);
                intent.putExtra("billId", billId);
                intent.putExtra("page_type_data", 2);
                startActivityForResult(intent, 555);
            }
        }).show();
    }

    /**
     * ActivityPostBoxList reads the bill's labels from the "page_data" extra to build its list and
     * totals.
     */
    public void OnClickBox(View view) {
        Intent intent = new Intent(mBaseContext, ActivityPostBoxList.class);
        intent.putExtra("page_data", data);
        startActivity(intent);
    }

    /**
     * Timeline rows from mList: each row shows the entry's updateTime and its getTimeLabel text.
     * Recycled row views carry their ViewHolder as the tag, so the lookups run only on first
     * inflation.
     */
    class MyTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflating against the parent without attaching gives the row the ListView's
                // layout params while letting the ListView add it itself.
                view = LayoutInflater.from(mBaseContext).inflate(R.layout.item_post_bill_time_list, viewGroup, false);
                holder = new ViewHolder();
                holder.mtvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.mtvTimeLabel = (TextView) view.findViewById(R.id.tv_time_label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mtvTime.setText(mList.get(i).updateTime);
            holder.mtvTimeLabel.setText(mList.get(i).getTimeLabel());
            return view;
        }
    }

    class ViewHolder {
        TextView mtvTime;
        TextView mtvTimeLabel;
    }
}
