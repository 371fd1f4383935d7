/*
 * Detail screen for one cooperation contract: its numbers, status, profit, action timeline and the
 * buttons that act on it. The contract id comes from the "page_data" extra. query_detail posts
 * query_contract_detail, stores the parsed CooperationBill in data, and showData fills every
 * section from it. The cancel and re-apply buttons confirm through a dialog, then post their own
 * request and close the screen on success. The box-confirmation link opens a web page, an image or
 * the box-code list, and any result for request code 17 reloads the detail.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_cooperation.adapter.AdapterCooperationAll;
import sjz.cn.bill.placeorder.mybox_cooperation.model.CooperationBill;

/**
 * 合作管理  --操作时间
 */
public class ActivityCooperateDetail extends BaseActivity {
    @BindView(R.id.tv_cooperate_contract_id) TextView mtvContractId;
    @BindView(R.id.tv_status) TextView mtvStatus;
    @BindView(R.id.tv_total_count) TextView mtvCount;
    @BindView(R.id.tv_price_single) TextView mtvSinglePrice;
    @BindView(R.id.tv_price_total) TextView mtvTotalPrice;
    @BindView(R.id.ll_other) View llOther;
    @BindView(R.id.tv_go_confirm_box) TextView mtvGoConfirmBox;
    @BindView(R.id.tv_go_confirm_box_label) TextView mtvConfirmBoxLabel;
    @BindView(R.id.ll_profit) View mllProfit;
    @BindView(R.id.tv_first_profit_time) TextView mtvFirstTime;
    @BindView(R.id.rl_time) View mrlTime;
    @BindView(R.id.tv_total_profit_price) TextView mtvProfit;
    @BindView(R.id.tv_box_recover) TextView mtvBoxRecover;
    @BindView(R.id.rl_result_time) View mrlResultTime;
    @BindView(R.id.tv_result_time) TextView mtvResultTime;
    @BindView(R.id.rl_time_allot_assign) View mrlTimeAllot;
    @BindView(R.id.rl_time_create) View mrlTimeCreate;
    @BindView(R.id.rl_time_check) View mrlTimeProofCheck;
    @BindView(R.id.rl_time_contract) View mrlTimeContract;
    @BindView(R.id.rl_time_proof) View mrlTimeProof;
    @BindView(R.id.tv_time_proof) TextView mtvTimeProof;
    @BindView(R.id.tv_time_contract) TextView mtvTimeContract;
    @BindView(R.id.tv_time_allot) TextView mtvTimeAllot;
    @BindView(R.id.tv_time_create) TextView mtvTimeCreate;
    @BindView(R.id.tv_time_proof_check) TextView mtvTimeProofCheck;
    @BindView(R.id.btn_cancel) Button mbtnCancel;
    @BindView(R.id.btn_apply) Button mbtnApply;
    @BindView(R.id.btn_detail) Button mbtnDetail;
    @BindView(R.id.tv_tips) TextView mtvTips;

    @BindView(R.id.lv_list) ListView mlv;
    @BindView(R.id.src) ScrollView msrc;
    @BindView(R.id.v_pg) View mvPg;

    /**
     * Rows of the action timeline, shared with mAdapter; showData refills it in place.
     */
    List<CooperationBill.ActionListBean> mList = new ArrayList<>();
    MyAdapter mAdapter;

    /**
     * Contract id from the intent; each contract request posted here sends it.
     */
    int contractId = 0;
    /**
     * Last successfully parsed detail; null until the first load succeeds, and read by the click
     * handlers and the row adapter.
     */
    CooperationBill data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperate_detail);
        ButterKnife.bind(this);

        // initView must precede initData: the adapter has to exist before a reply can reach
        // showData.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        mlv = (ListView) findViewById(R.id.lv_list);
        mAdapter = new MyAdapter();
        mlv.setAdapter(mAdapter);
    }

    private void initData() {
        contractId = getIntent().getIntExtra("page_data", 0);
        // A missing or non-positive id closes the screen without any request.
        if (contractId <= 0) {
            MyToast.showToast(this, "未查询到该订单，请刷新重试");
            finish();
            return;
        }

        query_detail();
    }

    private void showData() {
        mtvContractId.setText(data.batchNumber);
        mtvStatus.setText(AdapterCooperationAll.getContractStatusDes(data));

        mtvCount.setText(data.getContractBoxInfo());
        mtvSinglePrice.setText(data.getContractSellPriceInfo());
        // price is formatted by Utils.changeF2YWithDecimal and prefixed with ￥.
        mtvTotalPrice.setText("￥" + Utils.changeF2YWithDecimal(data.price));

        //操作列表
        if (data.actionList != null && data.actionList.size() > 0) {
            // When actionList is null or empty the old rows are kept, so a reload that returns no
            // actions leaves the earlier timeline on screen.
            mList.clear();
            mList.addAll(data.getList());
            mAdapter.notifyDataSetChanged();
            // Posted so the scroll to the top runs after the ListView has laid out its new rows
            // inside the ScrollView.
            mlv.post(new Runnable() {
                @Override
                public void run() {
                    msrc.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        //收益信息
        if (data.currentStatus == 6 || data.currentStatus == 7) {
            // Profit is shown only for status 6 or 7; e.g. status 6 with an empty firstProfitTime
            // shows the totals but hides the first-profit row.
            mllProfit.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.firstProfitTime)) {
                mrlTime.setVisibility(View.GONE);
            } else {
                mrlTime.setVisibility(View.VISIBLE);
                mtvFirstTime.setText(data.firstProfitTime);
            }
            mtvProfit.setText("￥" + Utils.changeF2YWithDecimal(data.totalProfit));
            mtvBoxRecover.setText(data.invalidatedBoxCount + "个");
            mbtnDetail.setVisibility(View.VISIBLE);
        } else {
            mllProfit.setVisibility(View.GONE);
            mbtnDetail.setVisibility(View.GONE);
        }
        //操作信息
        if (data.contractType == 1) {
            // Only contract type 1 gets these controls: cancel for status 0 or 1, re-apply for 1,
            // the tip text for 2. They are only switched to visible here, so any other status
            // keeps whatever visibility the views already had.
            if (data.currentStatus == 0 || data.currentStatus == 1) mbtnCancel.setVisibility(View.VISIBLE);
            if (data.currentStatus == 1) mbtnApply.setVisibility(View.VISIBLE);
            if (data.currentStatus == 2) mtvTips.setVisibility(View.VISIBLE);
        }
        //快盒确认
        if (isShowConfirmBook(data.currentStatus)) {
            // Statuses 6, 7 and 10 show the confirmation row. While awaiting confirmation it reads
            // "去确认"; otherwise the label depends on whether a confirmation image exists, matching
            // the screen onClickGoConfirmBook will open.
            llOther.setVisibility(View.VISIBLE);
            if (data.isWaitConfirm()) mtvGoConfirmBox.setText("去确认");
            else {
                if (TextUtils.isEmpty(data.ensureBoxImageURL)) mtvConfirmBoxLabel.setText("快盒信息");
                else mtvConfirmBoxLabel.setText("交付确认书");
                mtvGoConfirmBox.setText("查看");
            }
        } else {
            llOther.setVisibility(View.GONE);
        }
    }

    /** 是否显示快盒信息确认 */
    private boolean isShowConfirmBook(int status) {
        // e.g. status 2 returns false and hides the row; 6, 7 and 10 return true.
        return status == 10 || status == 6 || status == 7;
    }

    private void query_detail() {
        String dataString = new RequestBody()
                .addParams("interface", "query_contract_detail")
                .addParams("contractId", contractId).getDataString();

        new TaskHttpPost(mBaseContext, dataString, null, mvPg, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("returnCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        data = gson.fromJson(result, CooperationBill.class);
                        // Overwrites the id with the one that was queried, because
                        // onClickGoConfirmBook passes data.contractId on to the web page and to
                        // ActivityContractBox.
                        data.contractId = contractId;
                        showData();
                        return;
                    } else {
                        MyToast.showToast(mBaseContext, "查询详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the cancel and re-apply replies, a parse failure here also tells the
                    // user.
                    MyToast.showToast(mBaseContext, "查询详情失败");
                }
            }
        }).execute();
    }


    public void onBack(View v) {
        finish();
    }

    @OnClick(R.id.tv_go_confirm_box)
    public void onClickGoConfirmBook() {
        // Reads data, so it expects a loaded detail. There are three targets, checked in order. An
        // unconfirmed contract opens delivery_contract.html with the encoded contract parameters
        // and 17, the code onActivityResult reloads on. Otherwise an existing confirmation image
        // opens for result, and failing that the box-code list opens.
        if (data.isWaitConfirm()) {//未确认 -- 去确认
            String url = "delivery_contract.html";
            Utils.load_web_page(this, "", url,
                    Utils.toURLEncoded(ActivitySpecialCooperate.getCooperationBookParams(data.contractId)),
                    data.contractId, 17);
            return;
        }

        if (!TextUtils.isEmpty(data.ensureBoxImageURL)) {//确认书拍照
            Intent intent = new Intent(this, ActivityLookBookImage.class);
            intent.putExtra("url", data.ensureBoxImageURL);
            startActivityForResult(intent, 17);
        } else {//快盒信息
             Intent intent1 = new Intent(this, ActivityContractBox.class);
            // "contractId" is the extra ActivityContractBox reads; it is started without a result,
            // so returning does not reload.
            intent1.putExtra("contractId", data.contractId);
            startActivity(intent1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return under request 17, including a cancelled one,
        // refreshes the detail.
        if (requestCode == 17) query_detail();
    }

    /** 重新申请 */
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_apply)
    public void onClickApply(View v) {
        final DialogUtils dialogUtils = new DialogUtils(mBaseContext, 2);
        dialogUtils.setDialogParams(true, true)
                .setHint("确定重新发起申请?")
                .setBtnLeftText("暂不发起")
                .setBtnRightText("确定")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        // Only the right button sends the request; the left one does nothing in
                        // this callback.
                        query_again();
                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show();
    }

    /** 重新申请 请求 */
    private void query_again() {
        // This local String data shadows the CooperationBill field of the same name for the whole
        // method.
        String data = new RequestBody()
                .addParams("interface", "resubmit_contract")
                .addParams("contractId", contractId).getDataString();
        new TaskHttpPost(mBaseContext, data, null, mvPg, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("returnCode");
                    // Success finishes the screen rather than reloading it; code 1004 and other
                    // failures only show a toast, and a JSON parse failure is just logged.
                    if (resultCode == 0) {//成功
                        MyToast.showToast(mBaseContext, "提交成功");
                        finish();
                    } else if (resultCode == 1004) {//合同不存在
                        MyToast.showToast(mBaseContext, "提交失败,合同不存在");
                    } else {
                        MyToast.showToast(mBaseContext, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /** 取消申请 */
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_cancel)
    public void onClickCancel(View v) {
        final DialogUtils dialogUtils = new DialogUtils(mBaseContext, 2);
        dialogUtils.setDialogParams(true, true)
                .setHint("确定要取消申请?")
                .setBtnLeftText("暂不取消")
                .setBtnRightText("确定取消")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        query_cancel();
                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show();
    }

    private void query_cancel() {
        // Same shape as query_again: the local data shadows the field, and only returnCode 0
        // closes the screen.
        String data = new RequestBody()
                .addParams("interface", "cancel_contract")
                .addParams("contractId", contractId).getDataString();
        new TaskHttpPost(mBaseContext, data, null, mvPg, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("returnCode");
                    if (resultCode == 0) {//成功
                        MyToast.showToast(mBaseContext, "取消成功");
                        finish();
                    } else if (resultCode == 1004) {//合同不存在
                        MyToast.showToast(mBaseContext, "取消失败,合同不存在");
                    } else {
                        MyToast.showToast(mBaseContext, "取消失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /** 收益详情 */
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_detail)
    public void onDetail(View v) {
        String url = "collaborate_income.html";
        // The parameters are built from getCooperationBookParams(0), not from this contract's id.
        Utils.load_web_page(this, "", url,
                Utils.toURLEncoded(ActivitySpecialCooperate.getCooperationBookParams(0)));
    }


    /**
     * Lists mList rows with a recycled view holder; each row shows the action's time and a label
     * chosen by the contract type.
     */
    private class MyAdapter extends BaseAdapter {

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
            // Row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches the two TextViews only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_cooperation_time_list, viewGroup, false);
                holder = new ViewHolder();
                holder.mtvLabel = (TextView) convertView.findViewById(R.id.tv_time_create_label);
                holder.mtvTime = (TextView) convertView.findViewById(R.id.tv_time_create);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CooperationBill.ActionListBean item = mList.get(i);
            holder.mtvTime.setText(item.getTime());
            // data is non-null whenever rows exist, since mList is filled only in showData after
            // data is set.
            String label = item.getAction(data.contractType);
            holder.mtvLabel.setText(label);

            return convertView;
        }

        class ViewHolder {
            TextView mtvLabel;
            TextView mtvTime;
        }
    }
}
