/*
 * Shows a payment sheet for one bill. It displays the bill's estimated price, the wallet balance
 * and a count of usable coupons, lets the user pick one of three pay types and a coupon, then
 * submits the payment. setmBillInfo seeds mPredictPrice from the estimate and starts a coupon
 * count query. setmCoupon either recounts coupons or asks the server to recompute the price with
 * the coupon applied. mPredictPrice, mCoupon and selectedPayType are shared state read by the
 * later queries and by pay_bill, and the outcome reaches the caller only through OnPaySuccess,
 * after which the sheet dismisses itself.
 */
package sjz.cn.bill.placeorder.bill_new;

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
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;

public class PopupWindowPayBill extends BasePopupWindow {


    private View mrlTitle;
    private View mbtnCancel, mrlContent;
    private TextView mtvPayPrice, mtvCoupon, mtvBillPrice, mtvAli, mtvWx, mtvBalance;
    private ImageView mivAli, mivWx, mivBalance;
    private View mrlAli, mrlWx, mrlBalance;
    /**
     * Pay type sent as payType and passed to startPayTask. Taps on the rl_pay_ali, rl_pay_wx and
     * rl_pay_balance rows set it to 1, 2 and 3; it starts at 1.
     */
    int selectedPayType = 1;
    private TextView mBtnConfirm;
    private View mllCoupon, mVOverLayer;
    /**
     * Coupon chosen for this bill, or null for none. It decides whether query_price sends
     * userCouponId and whether pay_bill sends the coupon's id or -1.
     */
    private CouponListBean mCoupon;
    BillInfo mBillInfo;
    /**
     * Price figures for the bill. At first only mainPrice is set, from the estimate in showData; a
     * successful query_price then replaces the whole object with the server's reply. Its mainPrice
     * is sent to the coupon query and to the coupon screen.
     */
    private PredictPriceBean mPredictPrice;
    private View mllPrice;
    /**
     * Created on the first price-detail tap and reused for every later tap.
     */
    PopupwindowPriceDetail popupwindowPriceDetail;
    private View mivQuestion;
    OnPaySuccess listener;
    /**
     * Selects the request code used to start the coupon screen, so the host Activity can tell the
     * two kinds of result apart.
     */
    boolean isBaseActivity;

    /**
     * Callback for the outcome of a payment attempt. Both methods run just before the sheet
     * dismisses itself; pay_bill calls them unconditionally, so the listener must be set before
     * confirm is tapped.
     */
    public interface OnPaySuccess {
        void onSuccess();

        void onFailed();
    }

    public void setListener(OnPaySuccess listener) {
        this.listener = listener;
    }

    /**
     * A null coupon means none is chosen, so only the usable-coupon count is refreshed. A non-null
     * coupon needs the server to recompute the payable price. query_coupon reads mPredictPrice and
     * query_price reads mBillInfo, so setmBillInfo has to be called first.
     */
    public void setmCoupon(CouponListBean mCoupon) {
        this.mCoupon = mCoupon;
        if (mCoupon == null) {
            query_coupon();
        } else {
            query_price(false);
        }
    }

    public void setmBillInfo(BillInfo mBillInfo) {
        this.mBillInfo = mBillInfo;
        showData();
    }

    /**
     * Fills both price rows from the bill's estimate before any server price arrives: the bill row
     * shows "￥" plus the formatted amount, the pay row shows the same amount without the symbol.
     * It then counts coupons against that estimate.
     */
    private void showData() {
        mPredictPrice=new PredictPriceBean();
        mPredictPrice.mainPrice=mBillInfo.estimatedPrice;
        mtvBillPrice.setText("￥" + Utils.formatMoney(mBillInfo.estimatedPrice));
        mtvPayPrice.setText(Utils.formatMoney(mBillInfo.estimatedPrice) + "");
        query_coupon();
    }

    /**
     * isBaseActicity is used only to choose the coupon screen's request code.
     */
    public PopupWindowPayBill(Context mContext, boolean isBaseActicity) {
        super(mContext);
        isBaseActivity = isBaseActicity;
    }

    @Override
    protected void initView() {
        // The overlay starts hidden and is shown only while the price-detail popup is open.
        mContentView = mInflater.inflate(R.layout.popupwindow_pay_bill, null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        mtvPayPrice = (TextView) mContentView.findViewById(R.id.tv_pay_price);
        mtvBillPrice = (TextView) mContentView.findViewById(R.id.tv_bill_price);
        mtvCoupon = (TextView) mContentView.findViewById(R.id.tv_coupon);
        mivAli = (ImageView) mContentView.findViewById(R.id.iv_select_ali);
        mivWx = (ImageView) mContentView.findViewById(R.id.iv_select_wx);
        mivBalance = (ImageView) mContentView.findViewById(R.id.iv_select_balance);
        mrlAli = mContentView.findViewById(R.id.rl_pay_ali);
        mrlWx = mContentView.findViewById(R.id.rl_pay_wx);
        mrlBalance = mContentView.findViewById(R.id.rl_pay_balance);
        mtvAli = (TextView) mContentView.findViewById(R.id.tv_ali);
        mtvWx = (TextView) mContentView.findViewById(R.id.tv_wx);
        mtvBalance = (TextView) mContentView.findViewById(R.id.tv_balance);
        mBtnConfirm = (TextView) mContentView.findViewById(R.id.btn_confirm);
        mllCoupon = mContentView.findViewById(R.id.ll_coupon);
        mllPrice = mContentView.findViewById(R.id.ll_bill_price);
        mivQuestion = mContentView.findViewById(R.id.iv_question);
        mivQuestion.setVisibility(View.VISIBLE);
        mVOverLayer = mContentView.findViewById(R.id.v_overlay);
        mVOverLayer.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Only the wallet balance is loaded here; price and coupon data wait for setmBillInfo.
        query_balance();
    }

    /**
     * Requests the wallet and writes the balance, converted with Utils.changeF2Y, into the balance
     * row. A null reply shows a network-error toast. A reply without "balance", or one that is not
     * valid JSON, leaves the row unchanged.
     */
    private void query_balance() {
        String data =
                String.format("{" +
                        "\n    \"interface\": \"query_wallet\"" +
                        "\n}");
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String str) {
                if (str == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.has("balance")) {
                        mtvBalance.setText("可用余额￥" + Utils.changeF2Y(object.getInt("balance")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    protected void initListener() {
        // Each pay row only stores its type and restyles the rows; nothing is sent until confirm
        // is tapped.
        mrlAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = 1;
                selectChanged();
            }
        });

        mrlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = 2;
                selectChanged();
            }
        });

        mrlBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = 3;
                selectChanged();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_bill();
            }
        });
        // Opens the coupon list with the current mainPrice and any chosen coupon. The user's
        // choice comes back through the host Activity's onActivityResult, not through this class.
        mllCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityCoupon.class);
                if (mPredictPrice != null) {
                    intent.putExtra("price_predict", mPredictPrice.mainPrice);
                }
                if (mCoupon != null) {
                    intent.putExtra("coupon_data", mCoupon);
                }
                if (isBaseActivity) {
                    ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT_BASE);
                } else {
                    ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT);
                }
            }
        });
        mllPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDetail();
            }
        });
        // Taps on the root view, outside the panel, dismiss the sheet.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        // These empty handlers make the title and content panels clickable. Taps inside the panels
        // are then consumed and never reach the root view's dismiss handler.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
    }

    /**
     * The detail popup must exist before query_price(true) runs, because that callback opens it.
     * Its dismiss listener sets the window background alpha back to 0.62f and hides the overlay
     * that was shown along with it.
     */
    private void showPriceDetail() {
        if (popupwindowPriceDetail == null) {
            popupwindowPriceDetail = new PopupwindowPriceDetail((Activity) mContext, true);
            popupwindowPriceDetail.setOnDismissListenerPop(new OnDismissListenerPop() {
                @Override
                public void onDismiss() {
                    setWindowBackgroundAlpha(0.62f);
                    mVOverLayer.setVisibility(View.GONE);
                }
            });
        }
        query_price(true);
    }

    /**
     * Highlights exactly one row, with the selected icon, bold orange text and an orange border,
     * and greys out the other two. Any value other than 1 or 2 highlights the balance row. This
     * runs only from row taps, so the layout's own styling stays until the first tap.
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
        } else if (selectedPayType == 2) {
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


    private void pay_bill() {
        // userCouponId is -1 when no coupon is chosen; businessType is always 1.
        String data = new RequestBody().addParams("interface", "pay_for_bill")
                .addParams("billId", mBillInfo.billId)
                .addParams("userCouponId", mCoupon == null ? -1 : mCoupon.userCouponId)
                .addParams("payType", selectedPayType)
                .addParams("businessType", 1)
                .getDataString();
        // PayUtil runs the payment for selectedPayType and reports back through these overrides.
        // On both success and failure the listener is notified first, then the sheet dismisses.
        new PayUtil((Activity) mContext, data, false) {
            @Override
            public void onSuccessPay(String txNumber) {
                listener.onSuccess();
                PopupWindowPayBill.this.dismiss();
            }

            @Override
            public void onErrorPay(int resultCode) {
                // Result code 1028 shows an extra toast before the usual failure path.
                if (resultCode == 1028) {
                    MyToast.showToast("余额不足");
                }
                listener.onFailed();

                PopupWindowPayBill.this.dismiss();
            }

            @Override
            public void onIsReceiverWXResp(boolean isReceveWXResp) {

            }
        }.startPayTask(selectedPayType);
    }

    private void query_coupon() {
        // Only the number of usable coupons for mainPrice is needed, so the request asks for one
        // item from position 0 and the reply's canUseCount is read.
        String data = new RequestBody().addParams("interface", "query_coupon")
                .addParams("price", mPredictPrice.mainPrice)
                .addParams("queryType", 0)
                .addParams("startPos", 0)
                .addParams("maxCount", 1)
                .getDataString();
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String str) {
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        int code = object.getInt("returnCode");
                        // returnCode 0 shows the count and 1004 shows the no-coupon label; any
                        // other code shows a toast and a failure text. A missing returnCode or
                        // invalid JSON throws JSONException, which is only logged.
                        if (code == 0) {
                            mtvCoupon.setText(object.getInt("canUseCount") + "张可用");
                        } else if (code == 1004) {
                            mtvCoupon.setText("暂无可用");
                        } else {
                            MyToast.showToast(mContext, "优惠券查询失败");
                            mtvCoupon.setText("查询失败，进入详情");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }
        }).execute();
    }

    /**
     * isQueryMain is true when called from the price-detail tap and false after a coupon change.
     * It decides whether success opens the detail popup and how a failure is reported.
     */
    private void query_price(final boolean isQueryMain) {
        RequestBody body = new RequestBody().addParams("interface", "query_price")
                .addParams("billId", mBillInfo.billId);
        if (mCoupon != null) {
            body.addParams("userCouponId", mCoupon.userCouponId);
        }
        String data = body.getDataString();
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String str) {
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        int code = object.getInt("returnCode");
                        if (code == 0) {
                            // The whole reply is parsed into a new PredictPriceBean, so from here
                            // on mainPrice, realPrice and couponPrice all come from the server.
                            // The pay row shows realPrice, and when a coupon is set the coupon row
                            // shows "-￥" plus couponPrice.
                            mPredictPrice = new Gson().fromJson(str, PredictPriceBean.class);
                            mtvPayPrice.setText(Utils.changeF2YWithDecimal(mPredictPrice.realPrice));
                            if (mCoupon != null) {
                                mtvCoupon.setText("-￥" + Utils.changeF2YWithDecimal(mPredictPrice.couponPrice));
                            }
                            // The isShowing check stops a repeated tap from reopening a popup that
                            // is already visible. The popup is placed on the decor view at offset
                            // (0, 10), and the overlay is shown over the sheet.
                            if (isQueryMain && !popupwindowPriceDetail.isShowing()) {
                                popupwindowPriceDetail.setData(mPredictPrice, mBillInfo.deliveryType);
                                popupwindowPriceDetail.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 10);
                                mVOverLayer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-zero returnCode the detail path only shows a toast, while
                            // the coupon path also resets the coupon row text.
                            if (isQueryMain) {
                                MyToast.showToast(mContext, "明细查询失败");
                            } else {
                                MyToast.showToast(mContext, "优惠券查询失败");
                                mtvCoupon.setText("查询失败，进入详情");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }
        }).execute();
    }
}
