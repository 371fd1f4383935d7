/*
 * Shows the details of a finished delivery order, received as a BillInfo under the intent extra
 * "key_bill_info", and lets the user rate the courier with zero to five stars, optional tags and
 * free text. initData reads the order and fills the views through showData. The finish button
 * stays disabled until showData has run. click_star changes curStarNum, and the TagFlowLayout
 * listener stores picked tag positions in mlistDataSelected. click_finish packs these into a
 * "rate_bill" JSON request sent through TaskHttpPost. On returnCode 0 the activity finishes,
 * setting FLAG_HAS_RATED as its result unless mIs_payment_face is true.
 */
package sjz.cn.bill.placeorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 在该页面，处理订单详细内容展示，以及用户评价
 */
public class ActivityServiceCommentOrderInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Result code handed to setResult after a successful rating, so the calling screen can tell
     * that the order was rated.
     */
    public static final int FLAG_HAS_RATED = 0x100;
    /**
     * Order being shown and rated. It is set from the intent in initData and replaced in
     * query_bill on a returnCode 0 reply. rate_bill reads its billId.
     */
    private BillInfo mBillInfo;

    LinearLayout mllContentPage;

    ImageView mivHeaderImage;
    TextView mtvDeliverName;
    TextView mtvDeliverPhone;
    TextView mtvBillSerialNumber;//订单编号

    /**
     * Five star views, index 0 to 4. changeStarColor lights every index up to the chosen one.
     */
    ImageView[] imageViews = new ImageView[5];//评分（星星）
    /**
     * Star count sent as rateStar, kept in the range 0 to 5 by changeStarColor. A value of 0
     * blocks submission in rate_bill.
     */
    int curStarNum = 3;//评价星级
    TextView mtvRateDescribe;//评价描述
    TagFlowLayout mFlowLayout;
    List<String> mlistDataFlow;//标签
    /**
     * Positions of the selected tags, as last reported by the TagFlowLayout. It stays null until
     * the first selection, which rate_bill checks for.
     */
    Set<Integer> mlistDataSelected;
    /**
     * Bitmask of the selected tags, rebuilt on every submit. Bit n is set when tag n is selected.
     */
    int mSelectedIndex = 0;
    ScrollView mScrollView;
    LinearLayout mllContent;//内容页
    EditText metComment;//评论内容

    Gson mGson = new Gson();

    TextView mtvSendAddress;
    TextView mtvSenderName;
    TextView mtvSenderPhone;
    TextView mtvReceiveAddress;
    TextView mtvReceiverName;
    TextView mtvReceiverPhone;
    TextView mtvGoodsType;
    TextView mtvGoodsWeight;
    TextView mtvBoxInfo;
    TextView mtvLockID;
    TextView mtvDeliveryPriceCost;
    TextView mtvTimeCreate;
    TextView mtvTimePickUp;
    LinearLayout mllPickUpTime;//取件时间内容栏
    TextView mtvTimeCost;
    View mProgressView;

    RelativeLayout mrlFinish;
    TextView mtvFinish;

    int mBillId = 0;
    boolean mIs_payment_face = false;
    int face_type = Beehive_AutoBillActivity.face_framemain;

    String inputCommentText = "";
    private Handler handler = new Handler();

    /**
     * Inflates the layout and binds the views before initData. initData writes into those views,
     * so this order is required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comment_orderinfo);

        initView();
        initData();
    }

    private void initView() {
        mllContentPage = (LinearLayout) findViewById(R.id.rl_content_page);
        mllContentPage.setOnClickListener(this);

        mivHeaderImage = (ImageView) findViewById(R.id.iv_deliver_header_image);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
        mtvDeliverPhone = (TextView) findViewById(R.id.tv_deliver_phone);

        imageViews[0] = (ImageView) findViewById(R.id.star0);
        imageViews[1] = (ImageView) findViewById(R.id.star1);
        imageViews[2] = (ImageView) findViewById(R.id.star2);
        imageViews[3] = (ImageView) findViewById(R.id.star3);
        imageViews[4] = (ImageView) findViewById(R.id.star4);
        mtvRateDescribe = (TextView) findViewById(R.id.tv_rate_describle);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.tg_flowlayout);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mllContent = (LinearLayout) findViewById(R.id.ll_content);
        metComment = (EditText) findViewById(R.id.et_edit_comment);
        // Getting focus scrolls to the bottom of the content so the comment box is visible above
        // the keyboard. Losing focus hides the keyboard and scrolls back up. Both steps are posted
        // to the handler, so they run after the current focus event has been handled.
        metComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, mllContent.getHeight());
                        }
                    });
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            // A negative target moves the scroll view back toward the top.
                            mScrollView.smoothScrollTo(0, -mllContent.getHeight());
                        }
                    });
                }
            }
        });

        mtvSendAddress = (TextView) findViewById(R.id.tv_sender_address);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mtvReceiveAddress = (TextView) findViewById(R.id.tv_receiver_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);

        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_info);
        mtvGoodsWeight = (TextView) findViewById(R.id.tv_goods_weight);
        mtvBoxInfo = (TextView) findViewById(R.id.tv_box_info);
        mtvLockID = (TextView) findViewById(R.id.tv_lock_id);
        mtvDeliveryPriceCost = (TextView) findViewById(R.id.tv_delivery_price);

        mtvTimeCreate = (TextView) findViewById(R.id.tv_createbill_time);
        mtvTimePickUp = (TextView) findViewById(R.id.tv_pickup_time);
        mllPickUpTime = (LinearLayout) findViewById(R.id.ll_pickup_time);
        mtvTimeCost = (TextView) findViewById(R.id.tv_cost_time);

        mProgressView = findViewById(R.id.progress_public_layout);
        mrlFinish = (RelativeLayout) findViewById(R.id.rl_finish);
        mtvFinish = (TextView) findViewById(R.id.tv_finish);

        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);

    }

    private void initData() {
        // The finish button stays disabled until showData has filled in the order. rate_bill reads
        // mBillInfo, so it must not run before the order is loaded.
        refreshFinishButton(false);
        setFlowData();
        Intent intent = getIntent();
        mBillInfo = (BillInfo) intent.getSerializableExtra("key_bill_info");
        // When the extra is missing, only a toast is shown and the finish button stays disabled.
        if(mBillInfo != null){
            showData(mBillInfo);
        }else {
            Toast.makeText(this, "订单信息获取失败", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 设置下面的标签栏内容。
     */
    private void setFlowData() {
        // The tag order matters: each tag's list position becomes its bit in the rateType mask
        // built by rate_bill.
        mlistDataFlow = new ArrayList<String>();
        mlistDataFlow.add("服务态度好");
        mlistDataFlow.add("业务熟练");
        mlistDataFlow.add("取件速度快");
        mlistDataFlow.add("上门快");
        mlistDataFlow.add("人长的帅");
        mFlowLayout.setAdapter(new TagAdapter<String>(mlistDataFlow) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates one tag view per entry without attaching it. The TagFlowLayout adds the
                // view itself.
                TextView tv = (TextView) LayoutInflater.from(ActivityServiceCommentOrderInfo.this).inflate(R.layout.service_comment_flow_tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                mlistDataSelected = selectPosSet;
            }
        });
    }

    /**
     * 改变星级的颜色
     *
     * @param position 最后点击（选择）的index
     */
    private void changeStarColor(int position) {
        // Stars with an index of position or lower turn red, the rest gray. A position of -1
        // leaves all five gray.
        for (int i = 0; i <= 4; i++) {
            if (i <= position) {
                imageViews[i].setImageResource(R.drawable.star_red);
            } else {
                imageViews[i].setImageResource(R.drawable.star_gray);
            }
        }
        // Converts the index to a count. For example, position 3 gives 4 stars and "满意", and
        // position -1 gives 0 stars and an empty description.
        curStarNum = (position + 1);
        if (curStarNum == 5) {
            mtvRateDescribe.setText("很满意");
        } else if (curStarNum == 4) {
            mtvRateDescribe.setText("满意");
        } else if (curStarNum == 3) {
            mtvRateDescribe.setText("一般");
        } else if (curStarNum == 2 || curStarNum == 1) {
            mtvRateDescribe.setText("差");
        } else {
            mtvRateDescribe.setText("");
        }
    }

    /**
     * 获取订单详细信息
     */
    private void query_bill() {
        // Builds the request by hand from the current billId. The billId is formatted with %d, so
        // it goes in as a bare JSON number.
        final String jsonRequest = String.format(
                "{\n" +
                        "\"interface\": \"query_bill\",\n" +
                        "\"billId\": %d\n" +
                        "}"
                , mBillInfo.billId);

        TaskHttpPost task = new TaskHttpPost(this, jsonRequest, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response != null) {
                        JSONObject jResponse = new JSONObject(response);
                        // mBillInfo is replaced only on returnCode 0. Otherwise the order already
                        // held is shown again.
                        if (jResponse.getInt("returnCode") == 0) {
                            mBillInfo = mGson.fromJson(jResponse.toString(), BillInfo.class);
                        }
                    }
                    showData(mBillInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showData(mBillInfo);
            }
        });
        task.execute();
    }

    /**
     * Fills every detail view from billInfo. Fields that are checked for null or empty text keep
     * their layout defaults or show "无" when they are missing. The finish button is enabled at the
     * end.
     */
    private void showData(BillInfo billInfo) {
        if(!TextUtils.isEmpty(billInfo.deliverymanHeaderImageURL)){
            Utils.showImage(mivHeaderImage, billInfo.deliverymanHeaderImageURL, R.drawable.user_header);
        }
        if(billInfo.deliverymanTrueName != null){
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        }
        if(billInfo.deliverymanPhoneNumber != null){
            // Phone numbers are passed through Utils.setPhoneSecret before they are displayed.
            mtvDeliverPhone.setText(Utils.setPhoneSecret(billInfo.deliverymanPhoneNumber));
        }

        mtvSendAddress.setText(billInfo.sourceAddress + billInfo.sourceUserInputAddress);
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvSenderName.setText(billInfo.senderName);
        mtvReceiveAddress.setText(billInfo.targetAddress + (billInfo.targetUserInputAddress));
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));

        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, billInfo.goodsTypeIds));
        // The stored weight is divided by 1000 before the kilogram unit is appended.
        mtvGoodsWeight.setText(billInfo.objectWeight /1000 + "公斤");
        final String boxSize = billInfo.boxSpecsType;
        // Box info needs both the last zip code and the box spec type. If either one is empty, "无"
        // is shown.
        if (TextUtils.isEmpty(billInfo.lastZipCode) || TextUtils.isEmpty(boxSize)) {
            mtvBoxInfo.setText("无");
        } else {
            mtvBoxInfo.setText(billInfo.lastZipCode + ", " + Utils.getBoxType(boxSize));
        }
        if (!TextUtils.isEmpty(billInfo.lockCode)) {
            mtvLockID.setText(billInfo.lockCode);
        } else {
            mtvLockID.setText("无");
        }
        // payedPrice is converted with Utils.changeF2Y before the currency unit is appended.
        mtvDeliveryPriceCost.setText(Utils.changeF2Y(billInfo.payedPrice) + "元");
        if(billInfo.creationTime != null){
            mtvTimeCreate.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        }
        if(billInfo.beginPickUpTime != null){
            mtvTimePickUp.setText(Utils.transDate2DelSecond(billInfo.beginPickUpTime));
        }
        // The duration is worked out from the begin and complete pickup times, and the result is
        // formatted for display.
        mtvTimeCost.setText(Utils.formatDateTime(Utils.calculateSecond(billInfo.beginPickUpTime, billInfo.completePickUpTime)));
        if(mBillInfo.billCode != null){
            mtvBillSerialNumber.setText(billInfo.billCode);
        }

        refreshFinishButton(true);

    }

    /**
     * Enables or disables both the finish container and its label together, then redraws them so
     * the enabled look updates.
     */
    private void refreshFinishButton(boolean isEnabled){
        mrlFinish.setEnabled(isEnabled);
        mtvFinish.setEnabled(isEnabled);
        mrlFinish.invalidate();
        mtvFinish.invalidate();
    }

    /////////////////////////////////////////////界面响应事件///////////////////////////////////////////////////
    ////点击评分栏star
    public void click_star(View view) {
        // Maps the clicked star view to its index. Clicks from any other view leave the index at
        // -1 and are ignored.
        int id = view.getId();
        int index = -1;
        switch (id) {
            case R.id.star0:
                index = 0;
                break;
            case R.id.star1:
                index = 1;
                break;
            case R.id.star2:
                index = 2;
                break;
            case R.id.star3:
                index = 3;
                break;
            case R.id.star4:
                index = 4;
                break;
        }
        if (index != -1) {
            // Tapping the highest lit star again lowers the rating by one. For example, with 3
            // stars lit, tapping star2 gives changeStarColor(1) and a rating of 2. With 1 star
            // lit, tapping star0 gives changeStarColor(-1) and a rating of 0.
            if (curStarNum == index + 1) {//再次点击当前最高一颗亮的星，则星级减一
                changeStarColor(index - 1);
            } else {//否则直接显示当前index下的星级
                changeStarColor(index);
            }
        }
    }

    ////返回
    private void onBack() {
        finish();
    }

    public void click_back(View view) {
        onBack();
    }

    ////点击完成评价
    public void click_finish(View view) {
        rate_bill(view);
    }

    /**
     * 用户评价，点击完成则将评价数据所等到的数据利用jsonstring打包，然后发送给服务端进行处理
     *
     * @param view 被点击的完成按钮
     */
    private void rate_bill(final View view) {
        // The button is disabled at once to block repeat submits while the request is pending. It
        // is enabled again on the zero-star early return and in the reply callback.
        view.setEnabled(false);
        if (curStarNum == 0) {
            view.setEnabled(true);
            Toast.makeText(ActivityServiceCommentOrderInfo.this, "请先给小哥打分吧", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelectedIndex = 0;
        if (mlistDataSelected != null && mlistDataSelected.size() > 0) {//被选择的标签不为空
            for (Integer integer : mlistDataSelected) {
                // Adds 2 to the power of each selected position. For example, tags {0, 2} give 1 +
                // 4 = 5. The compound assignment narrows the double sum back to int.
                mSelectedIndex += Math.pow(2, integer);
            }
        }
        // JSONObject.quote escapes the free text and wraps it in quotes. That is why the format
        // string uses a bare %s for rateDescription.
        String rateDes = metComment.getText().toString();
        final String jsonform_rate_bill =
                String.format("{\n" +
                                "\t\"interface\":\"rate_bill\",\n" +
                                "\t\"billId\":%d,\n" +
                                "\t\"rateStar\":%d,\n" +
                                "\t\"rateDescription\":%s,\n" +
                                "\t\"rateType\":%d\n" +
                                "}\n",
                        mBillInfo.billId, curStarNum, JSONObject.quote(rateDes), mSelectedIndex);


        TaskHttpPost task = new TaskHttpPost(this, jsonform_rate_bill, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // The button is enabled again whatever the reply is, so the user can retry after a
                // network or server failure.
                view.setEnabled(true);
                if (response == null) {
                    Toast.makeText(ActivityServiceCommentOrderInfo.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jResponse = new JSONObject(response);
                        if (jResponse.getInt("returnCode") == 0) {
                            // The FLAG_HAS_RATED result is set only when mIs_payment_face is
                            // false. In every returnCode 0 case the activity then finishes.
                            if (!mIs_payment_face) {
                                setResult(FLAG_HAS_RATED);
                            }
                            finish();
                        } else {
                            Toast.makeText(ActivityServiceCommentOrderInfo.this, "评价失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is only logged. No message is shown to the
                        // user.
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    protected void onDestroy() {
        // When mIs_payment_face is set, leaving this screen also closes the open
        // ActivityConfirmPayment through the shared ActivityManager.
        if (mIs_payment_face) {
            ActivityManager.getInstance().finishActivity(ActivityConfirmPayment.class);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_content_page:
                // Moving focus to the page container takes it away from the comment box. That
                // triggers the branch that hides the keyboard and scrolls back up.
                mllContentPage.requestFocus();
                break;

        }
    }
}
