/*
 * A bottom popup for paying an existing bill: it shows the bill price, a coupon line, a score
 * deduction line and three pay methods, then submits a pay_for_bill request through PayUtil.
 * setmBillInfo seeds mPredictPrice from the bill's estimatedPrice and triggers a coupon query;
 * setmCoupon and a tap on the price area call query_price, whose response replaces mPredictPrice
 * and refreshes the labels. priceChangeByScore derives the payable amount from realPrice,
 * mExchangeMoney and mUseScoreType, and showData, setUseScoreType and a successful query_price all
 * go through it. The coupon and score pickers are activities started for result on the host
 * Activity, which must hand the choices back through setmCoupon and setUseScoreType. setmBillInfo
 * must be called before the other setters or any tap that reads mBillInfo.
 */
package sjz.cn.bill.placeorder.bill_new.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayUtil;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.placeorder.PopupwindowPriceDetail;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityExchangeScoreChoose;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;

public class PopupWindowPayBill extends BasePopupWindow {

    /**
     * Sent as payType and passed to startPayTask; selectChanged paints any value other than 1 or 2
     * as the balance option.
     */
    int selectedPayType = 1;//默认选择支付宝

    /**
     * Created on the first tap of the price area and reused afterwards, so its dismiss listener is
     * attached only once.
     */
    PopupwindowPriceDetail popupwindowPriceDetail;

    boolean isBaseActivity;

    public PopupWindowPayBill(Context context, boolean isBaseActivity) {
        super(context);
        this.isBaseActivity = isBaseActivity;
    }

    /**
     * Host callback for the pay result; either method runs just before the popup dismisses itself.
     */
    public interface OnPaySuccess {
        void onSuccess();
        void onFailed();
    }
    /**
     * May stay null; each call site checks it first.
     */
    OnPaySuccess listener;
    public void setListener(OnPaySuccess listener) {
        this.listener = listener;
    }


    /**
     * 外部需要传入的参数(必传)
     */
    BillInfo mBillInfo;

    /**
     * Clearing the score choice and coupon before showData matters, because priceChangeByScore and
     * query_coupon inside showData read those fields and must not carry over the previous bill's
     * selections.
     */
    public void setmBillInfo(BillInfo mBillInfo) {
        this.mBillInfo = mBillInfo;
        mUseScoreType = 0;//切换了订单，默认都为0
        mCoupon = null;//切换了订单，默认都为null
        showData();
    }

    /**
     * 外部参数
     */
    private CouponListBean mCoupon;//优惠券信息
    /**
     * A null coupon means the selection was cleared, so the coupon label goes back to the
     * available-count text from query_coupon. query_price runs in both cases, and with no coupon
     * it sends no userCouponId.
     */
    public void setmCoupon(CouponListBean mCoupon) {
        this.mCoupon = mCoupon;
        if (this.mCoupon == null){
            // 未选择券时重新查询可用券
            query_coupon();
        }

        //刷新支付价格
        query_price(false);
    }

    /**
     * Recomputes locally from the last known realPrice, with no server call; the deduction ceiling
     * is whatever mExchangeMoney the last qualifying query_coupon stored.
     */
    public void setUseScoreType(int useScoreType) {
        this.mUseScoreType = useScoreType;

        priceChangeByScore(mPredictPrice.realPrice);
    }

    /**
     * 显示填充数据
     */
    private void showData() {
        // Until query_price returns, the bill's estimate stands in for both the base price and the
        // payable price, since no coupon applies yet.
        mPredictPrice.estimatedPrice = mBillInfo.estimatedPrice;
        mPredictPrice.realPrice = mBillInfo.estimatedPrice;

        mtvBillPrice.setText("￥"+Utils.formatMoney(mBillInfo.estimatedPrice));
        // Immediately overwritten by priceChangeByScore below, which also accounts for the score
        // deduction.
        mtvPayPrice.setText(""+Utils.formatMoney(mBillInfo.estimatedPrice));

        priceChangeByScore(mPredictPrice.realPrice);

        //传进来没有设置券，那么就去自动查询第一张可用的券    可能会没有，要进行处理
        query_coupon();
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_pay_bill, null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);

        mtvPayPrice = mContentView.findViewById(R.id.tv_pay_price);
        mtvBillPrice = mContentView.findViewById(R.id.tv_bill_price);

        mtvCoupon = mContentView.findViewById(R.id.tv_coupon);

        mivAli = mContentView.findViewById(R.id.iv_select_ali);
        mivWx = mContentView.findViewById(R.id.iv_select_wx);
        mivBalance = mContentView.findViewById(R.id.iv_select_balance);


        mrlAli = mContentView.findViewById(R.id.rl_pay_ali);
        mrlWx = mContentView.findViewById(R.id.rl_pay_wx);
        mrlBalance = mContentView.findViewById(R.id.rl_pay_balance);

        mtvAli = mContentView.findViewById(R.id.tv_ali);
        mtvWx = mContentView.findViewById(R.id.tv_wx);
        mtvBalance = mContentView.findViewById(R.id.tv_balance);

        mBtnConfirm = mContentView.findViewById(R.id.btn_confirm);

        mllCoupon = mContentView.findViewById(R.id.ll_coupon);
        mllPrice = mContentView.findViewById(R.id.ll_bill_price);
        mivQuestion = mContentView.findViewById(R.id.iv_question);
        // Shown by code, so the layout's initial visibility is overridden.
        mivQuestion.setVisibility(View.VISIBLE);
        mllScore = mContentView.findViewById(R.id.ll_score);
        mtvScore = mContentView.findViewById(R.id.tv_score);

        mVOverLayer = mContentView.findViewById(R.id.v_overlay);
        // Hidden until the price detail popup is shown; the detail popup's dismiss listener hides
        // it again.
        mVOverLayer.setVisibility(View.GONE);
    }

    /**
     * 初始化view之后，可以做一些初始化操作
     */
    @Override
    protected void initData() {
        //查询余额
        query_balance();
    }

    /**
     * Posts query_wallet once, from initData. A null result shows a network error. A reply without
     * a balance key leaves the label unchanged, and JSON errors are only logged.
     */
    private void query_balance() {
        String dataString = "{\n" +
                "    \"interface\": \"query_wallet\"\n" +
                "}";

        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("balance")) {
                            // The integer balance is passed through Utils.changeF2Y before
                            // display.
                            mtvBalance.setText("可用余额￥"+Utils.changeF2Y(jsonObject.getInt("balance")));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        taskHttpPost.execute();
    }

    private View mVOverLayer;
    private ImageView mivAli;
    private ImageView mivWx;
    private ImageView mivBalance;
    private TextView mtvAli;
    private TextView mtvWx;
    private TextView mtvBalance;
    private TextView mBtnConfirm;

    private View mrlContent;
    private View mrlTitle;
    private View mbtnCancel;

    private View mrlAli, mrlWx, mrlBalance;//三种支付方式
    private TextView mtvPayPrice;
    private TextView mtvBillPrice;
    private TextView mtvCoupon;//优惠券数量显示
    private View mllCoupon;//优惠券选择区域
    private View mllPrice;//明细区域
    private View mivQuestion;
    private View mllScore;
    private TextView mtvScore;

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        // Each pay option only records its code and repaints; nothing is sent until confirm.
        mrlAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 1;//支付宝 1 微信 2 余额 3
                selectChanged();
            }
        });
        mrlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 2;
                selectChanged();
            }
        });
        mrlBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 3;
                selectChanged();
            }
        });

        // Pays with whatever coupon, score choice and pay type are current at the moment of the
        // tap.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_bill();
            }
        });

        mllCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the pre-coupon estimatedPrice and the current coupon. mContext
                // must be an Activity or the cast throws, and the result arrives in the host
                // Activity's onActivityResult.
                Intent intent = new Intent(mContext, ActivityCoupon.class);
                    if (mPredictPrice != null) {
                        intent.putExtra("price_predict", mPredictPrice.estimatedPrice);
                    }
                    if (mCoupon != null) {
                        intent.putExtra("coupon_data", mCoupon);
                    }
                ((Activity)mContext).startActivityForResult(intent, Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT_BASE);
            }
        });

        // isQueryExchangeScoreSuccess is set only by a successful query_coupon made while score is
        // not in use, and the current mUseScoreType is passed as the useScore extra.
        mllScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //查询过积分抵扣信息后才可进入积分选择界面
                if (isQueryExchangeScoreSuccess) {
                    Intent intent = new Intent(mContext, ActivityExchangeScoreChoose.class);
                    // Result arrives in the host Activity.
                    intent.putExtra("useScore", mUseScoreType);
                    ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_CODE_START_FOR_RESULT_SCORE);
                } else {
                    MyToast.showToast("尚未获取的积分信息");
                }
            }
        });

        mllPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDetail();
            }
        });

        // The root view covers the area around the content, so a tap outside the panel dismisses
        // the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });

        // These empty listeners make the title and content clickable, so taps inside them are
        // consumed and do not reach the root's dismiss listener.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
    }

    /**
     * The detail popup is never shown directly: query_price(true) fetches a fresh price and shows
     * it only on success. Its dismiss listener restores the window alpha to 0.62 and hides the
     * overlay.
     */
    private void showPriceDetail() {
        if (popupwindowPriceDetail == null){
            popupwindowPriceDetail = new PopupwindowPriceDetail((Activity) mContext,true);
            popupwindowPriceDetail.setOnDismissListenerPop(new OnDismissListenerPop() {
                @Override
                public void onDismiss() {
                    setWindowBackgroundAlpha(0.62F);
                    mVOverLayer.setVisibility(View.GONE);
                }
            });
        }
        query_price(true);
    }

    /**
     * Each branch sets the icon, bold text, colour and border for all three options, so exactly
     * one option appears selected; the final branch covers 3 and any other value.
     */
    private void selectChanged() {
        if (selectedPayType == 1) {
            mivAli.setImageResource(R.drawable.icon_selected_orange);
            mivWx.setImageResource(R.drawable.icon_unselect_item);
            mivBalance.setImageResource(R.drawable.icon_unselect_item);

            mtvWx.getPaint().setFakeBoldText(false);
            mtvAli.getPaint().setFakeBoldText(true);
            mtvBalance.getPaint().setFakeBoldText(false);

            mtvWx.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));
            mtvAli.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
            mtvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));

            mrlAli.setBackgroundResource(R.drawable.shape_stroke_orange_r21);
            mrlWx.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
            mrlBalance.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
        } else if (selectedPayType == 2){
            mivAli.setImageResource(R.drawable.icon_unselect_item);
            mivWx.setImageResource(R.drawable.icon_selected_orange);
            mivBalance.setImageResource(R.drawable.icon_unselect_item);

            mtvWx.getPaint().setFakeBoldText(true);
            mtvAli.getPaint().setFakeBoldText(false);
            mtvBalance.getPaint().setFakeBoldText(false);

            mtvWx.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
            mtvAli.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));
            mtvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));

            mrlAli.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
            mrlWx.setBackgroundResource(R.drawable.shape_stroke_orange_r21);
            mrlBalance.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
        } else {
            mivAli.setImageResource(R.drawable.icon_unselect_item);
            mivWx.setImageResource(R.drawable.icon_unselect_item);
            mivBalance.setImageResource(R.drawable.icon_selected_orange);

            mtvWx.getPaint().setFakeBoldText(false);
            mtvAli.getPaint().setFakeBoldText(false);
            mtvBalance.getPaint().setFakeBoldText(true);

            mtvWx.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));
            mtvAli.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));
            mtvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));

            mrlAli.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
            mrlWx.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
            mrlBalance.setBackgroundResource(R.drawable.shape_stroke_orange_r21);
        }
    }

    /**
     * userCouponId is -1 when no coupon is chosen, and deliveryType is always 1 here. mContext
     * must be an Activity for the PayUtil cast.
     */
    private void pay_bill() {
        String params = new RequestBody()
                .addParams("interface",  "pay_for_bill")
                .addParams("userBillId",  mBillInfo.userBillId)
                .addParams("userCouponId",  mCoupon == null? -1 :mCoupon.userCouponId)
                .addParams("payType",  selectedPayType)
                .addParams("useScore",  mUseScoreType)
                .addParams("deliveryType",  1)
                .getDataString();

        PayUtil payUtil = new PayUtil((Activity) mContext, params, false) {
            @Override
            public void onSuccessPay(String goodsOrderId) {

                if (PopupWindowPayBill.this.listener != null) {
                    PopupWindowPayBill.this.listener.onSuccess();
                }
                PopupWindowPayBill.this.dismiss();
            }

            @Override
            public void onErrorPay(int returnCode) {
                // Only 1028 gets a specific toast; every error code still reports onFailed and
                // closes the popup.
                if (returnCode == 1028){
                    MyToast.showToast("余额不足");
                }
                if (PopupWindowPayBill.this.listener != null) {
                    PopupWindowPayBill.this.listener.onFailed();
                }
                PopupWindowPayBill.this.dismiss();
            }

            @Override
            public void onIsReceiverWXResp(boolean isReceiverWXResp) {
                //在账单中不需要处理任何回调事件
            }
        };
        payUtil.startPayTask(selectedPayType);
    }

    /**
     * 查询优惠券情况  默认取得服务器的降序回来的第一张
     */
    private void query_coupon() {
        // Asks for at most one coupon priced against estimatedPrice, the pre-coupon amount. The
        // reply is used only for canUseCount and exchangeMoney, and mCoupon is not set from it.
        String data = new RequestBody()
                .addParams("interface", "query_coupon")
                .addParams("price", mPredictPrice.estimatedPrice)
                .addParams("queryType", 0)
                .addParams("startPos", 0)
                .addParams("maxCount", 1)
                .getDataString();

        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext,data,null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("returnCode");
                        if (code == 0) {
                            mtvCoupon.setText(jsonObject.getInt("canUseCount") + "张可用");

                            //查询成功了，说明积分可抵扣信息也有了
                            if (mUseScoreType == 0) {
                                isQueryExchangeScoreSuccess = true;
                                mExchangeMoney = jsonObject.getInt("exchangeMoney");
                                mtvScore.setText("可抵扣" + Utils.formatMoney(mExchangeMoney) + "元");
                            }

                        } else if (code == 1004) {
                            //暂无满足优惠券
                            mtvCoupon.setText("暂无可用");
                        } else {
                            MyToast.showToast(mContext, "优惠券查询失败");
                            mtvCoupon.setText("查询失败，进入详情");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        taskHttpPost.execute();
    }

    /**
     * Replaced wholesale by the Gson result of each successful query_price. priceChangeByScore
     * then writes exchangePrice and useScore into the current instance, and those values reach the
     * detail popup through setData.
     */
    private PredictPriceBean mPredictPrice = new PredictPriceBean();
    /**
     * Same unit as realPrice, since it is subtracted from it; it stays 0 until a qualifying
     * query_coupon succeeds.
     */
    private int mExchangeMoney = 0;//积分抵扣额度
    /**
     * Only 1 applies a deduction in priceChangeByScore; any other value is treated as no score
     * used.
     */
    private int mUseScoreType = 0;//积分使用状态
    boolean isQueryExchangeScoreSuccess = false;//查看过积分抵扣信息
    /**
     * isQueryMain true means the price area was tapped and the detail popup should open; false
     * means a coupon change and only refreshes labels. The flag also chooses which error toast
     * appears.
     */
    private void query_price(boolean isQueryMain) {
        //查询价格
        RequestBody body = new RequestBody()
                .addParams("interface", "query_price")
                .addParams("userBillId", mBillInfo.userBillId);
        if (mCoupon != null) {
            body.addParams("userCouponId", mCoupon.userCouponId);
        }

        String data = body.getDataString();
        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext,data,null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("returnCode");
                        if (code == 0) {
                            mPredictPrice = new Gson().fromJson(result, PredictPriceBean.class);
                            mtvPayPrice.setText(Utils.changeF2YWithDecimal(mPredictPrice.realPrice));
                            mtvBillPrice.setText("￥"+Utils.formatMoney(mPredictPrice.estimatedPrice));

                            if (mCoupon != null) {
                                // Without a coupon the label keeps the available-count text from
                                // query_coupon.
                                mtvCoupon.setText("-￥"+Utils.changeF2YWithDecimal(mPredictPrice.couponPrice));
                            }

                            //判断是否使用积分抵扣
                            priceChangeByScore(mPredictPrice.realPrice);

                            //是否到外面需要进行明细查看
                            if (isQueryMain && popupwindowPriceDetail != null && !popupwindowPriceDetail.isShowing()) {
                                popupwindowPriceDetail.setData(mPredictPrice, mBillInfo.deliveryType);
                                popupwindowPriceDetail.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,0,10);
                                mVOverLayer.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (isQueryMain){
                                MyToast.showToast(mContext, "明细查询失败");
                            }else {
                                MyToast.showToast(mContext, "优惠券查询失败");
                                mtvCoupon.setText("查询失败，进入详情");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        taskHttpPost.execute();
    }

    /**
     * Caps the deduction at the price. For example, with mUseScoreType 1, realPrice 1500 and
     * mExchangeMoney 500, the deduction is 500 and the payable amount is 1000. With realPrice 300,
     * the deduction is 300 and the payable amount is 0. With type 0, the payable amount equals
     * realPrice and the label shows the available amount.
     */
    private void priceChangeByScore(int realPrice) {

        //不使用积分抵扣的状态也在查询价格历史的时候需要做处理
        String useScoreText = "可抵扣" + Utils.formatMoney(mExchangeMoney) + "元";// 点击进入兑换
        int payPrice = realPrice;
        int useScorePrice = 0;

        if (mUseScoreType == 1) {
            //判断积分够不够抵扣

            if (realPrice > mExchangeMoney){
                useScorePrice = mExchangeMoney;
                payPrice = payPrice - useScorePrice;
            } else {
                useScorePrice = realPrice;
                payPrice = 0;
            }
            useScoreText =  "-￥"+Utils.formatMoney(useScorePrice);
        }
        mPredictPrice.exchangePrice = useScorePrice;
        mPredictPrice.useScore = mUseScoreType;

        // The payable label is set only here or by query_price just before it calls this method,
        // so it always reflects the score choice.
        mtvPayPrice.setText(Utils.changeF2YWithDecimal(payPrice));
        mtvScore.setText(useScoreText);
    }
}
