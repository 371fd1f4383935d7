/*
 * Shows a payment-method dialog and turns the user's choice into a call to one of three abstract
 * callbacks that a subclass implements. The constructors and setters fill in flags, the amount and
 * texts. `showPaymentDialog` then builds the method list from those flags and binds it through
 * `PaymentWayAdapter`. The confirm button dispatches on the selected method id: Alipay and WeChat
 * go to `PayUtil` with its results forwarded, the grant-code id opens a second dialog, and any
 * other id reports success at once. In the grant-code dialog, each complete 4-character
 * alphanumeric entry is passed to `onSuccess`, and the dialog closes after the third entry.
 */
package sjz.cn.bill.placeorder.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.PaymentWayAdapter;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.PaymentWayBean;

/**
 * 支付方式ID：1代表支付宝支付；2代表微信支付；4代表授权码支付；5代表账户押金支付
 */
public abstract class PayDialogUtil {

    Activity mActivity;
    /**
     * Every constructor creates this from the activity. It is used to check that WeChat is
     * installed and recent enough before WeChat can be selected.
     */
    IWXAPI iwxapi;
    /**
     * This is passed unchanged to `PayUtil` when Alipay or WeChat is confirmed.
     */
    String mInterfaceParams;
    private Dialog mDialogPayment;

    private TextView mtvPayTitle;
    private TextView mtvPayTitleSub;
    private TextView mtvDialogPrice;
    private Button mbtnConfirmPayment;
    private ListView mListView;

    /**
     * Defaults to true and is forwarded to `PayUtil` together with the interface parameters.
     */
    boolean mIsPayServer = true;
    /**
     * This amount is shown as the dialog's price and compared with the deposit balance to decide
     * whether the deposit is short.
     */
    int mMoneyRecharge = 20000;//默认充值金额，以分为单位

    boolean mIsLayoutCenter = false;//设置dialog位于屏幕的中间
    boolean mIsCancelableByTouchout = true;//设置是否允许通过触摸dialog以外的地方取消对话框，默认为true

    boolean mIsAllowGrantCodeForPay = false;//是否允许授权码支付，默认为不允许
    boolean mIsAllowDepositForPay = false;//是否允许押金支付，默认为不允许
    /**
     * Set only through `isAllowDepositForPay`. It is read when building the deposit row and when
     * choosing the confirm button's text.
     */
    private int mAccountDepositAmount = 0;//用户账户押金金额，以分为单位

    String mBtnConfirmText = "确认付款";
    String mTitleText = "支付";
    String mTitleSubText = "支付费用";

    /**
     * Created on first use and then reused, so later grant-code prompts share one view and one
     * text watcher.
     */
    Dialog mDialogPaySecret = null;
    private PaymentWayAdapter myPaymentWayAdapter;
    private List<PaymentWayBean> mListDate;


    /**
     * The four constructors differ only in which of the amount and server flag they override.
     * Fields they don't set keep their declared defaults.
     */
    public PayDialogUtil(Activity mActivity, String mInterfaceParams) {
        this.mActivity = mActivity;
        this.mInterfaceParams = mInterfaceParams;
        iwxapi = WXAPIFactory.createWXAPI(this.mActivity,
                "YOUR_WX_APP_ID");
    }

    public PayDialogUtil(Activity mActivity, String mInterfaceParams, int moneyRecharge) {
        this.mActivity = mActivity;
        this.mInterfaceParams = mInterfaceParams;
        this.mMoneyRecharge = moneyRecharge;
        iwxapi = WXAPIFactory.createWXAPI(this.mActivity,
                "YOUR_WX_APP_ID");
    }

    public PayDialogUtil(Activity mActivity, String mInterfaceParams, int moneyRecharge, boolean isPayServer) {
        this.mActivity = mActivity;
        this.mInterfaceParams = mInterfaceParams;
        this.mMoneyRecharge = moneyRecharge;
        this.mIsPayServer = isPayServer;
        iwxapi = WXAPIFactory.createWXAPI(this.mActivity,
                "YOUR_WX_APP_ID");
    }

    public PayDialogUtil(Activity mActivity, String mInterfaceParams, boolean isPayServer) {
        this.mActivity = mActivity;
        this.mInterfaceParams = mInterfaceParams;
        this.mIsPayServer = isPayServer;
        iwxapi = WXAPIFactory.createWXAPI(this.mActivity,
                "YOUR_WX_APP_ID");
    }

    /**
     * Both flag setters must be called before `showPaymentDialog`, because `initList` and
     * `initData` read the flags only while the dialog is being built.
     */
    public void isAllowGrantCodeForPay(boolean allow) {
        this.mIsAllowGrantCodeForPay = allow;
    }

    public void isAllowDepositForPay(boolean allow, int accountDepositAmount) {
        this.mIsAllowDepositForPay = allow;
        this.mAccountDepositAmount = accountDepositAmount;
    }

    /**
     * 设置dialog除屏幕以外的地方是否能触摸取消
     */
    public void setDlgCanceled(boolean canCancel) {
        mIsCancelableByTouchout = canCancel;
    }

    /**
     * 设置dialog的布局和点击是否可取消
     *
     * @param isCenter 居中为true
     */
    public void setDialogLayoutAndCanceled(boolean isCenter, boolean canCancel) {
        this.mIsLayoutCenter = isCenter;
        this.mIsCancelableByTouchout = canCancel;
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mTitleText = text;
        }
    }

    public void setSubTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mTitleSubText = text;
        }
    }

    public void setBtnConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mBtnConfirmText = text;
        }
    }

    /**
     * 获取选择的支付方式ID
     */
    public int getPayForWayId() {
        // This is valid only after `showPaymentDialog` has run, because the adapter is created in
        // `initData`.
        return myPaymentWayAdapter.getSelectedPayWayId();
    }


    public void showPaymentDialog() {
        // The Dialog object is reused, but its content is inflated again on each show. Each show
        // therefore lists methods according to the flags as they are at that moment.
        if (mDialogPayment == null) {
            //利用style初始化Dialog
            mDialogPayment = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_payment, null);
        // The order matters: `initView` finds the views used later, and `initList` fills
        // `mListDate` before `initData` wraps it in the adapter.
        initView(view);
        initList();
        initData();
        initListener();

        Utils.setDialogParams(mActivity, mDialogPayment, view, mIsLayoutCenter, mIsCancelableByTouchout);
        mDialogPayment.show();
    }

    private void initView(View view) {
        mtvPayTitle = (TextView) view.findViewById(R.id.tv_pay_title);
        mtvPayTitleSub = (TextView) view.findViewById(R.id.tv_pay_title_vice);
        mtvDialogPrice = (TextView) view.findViewById(R.id.tv_show_price);
        mListView = (ListView) view.findViewById(R.id.lt_dialog_payment);
        mbtnConfirmPayment = (Button) view.findViewById(R.id.btn_confirm_payment);
        mrlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
    }


    private void initList() {
        mListDate = new ArrayList<>();
        // The two branches exclude each other. When deposit payment is allowed, Alipay and WeChat
        // are not offered, and the list holds the deposit row plus any grant-code row.
        if (!mIsAllowDepositForPay) {
            mListDate.add(new PaymentWayBean(R.drawable.icon_alipay, "支付宝支付", "推荐有支付宝账户的用户使用", true, 1));
            mListDate.add(new PaymentWayBean(R.drawable.icon_weixinpay, "微信支付", "推荐安装微信5.0以上版本使用", false, 2));
        }
        if (mIsAllowDepositForPay) {
            // For example, a 15000 balance against 20000 means the deposit is short. The button
            // then shows the recharge label for this show only.
            if (mAccountDepositAmount < mMoneyRecharge) {
                mListDate.add(new PaymentWayBean(R.drawable.app_logo, "账户押金", "押金不足请充值", false, 5));
            } else {
                mListDate.add(new PaymentWayBean(R.drawable.app_logo, "账户押金", "账户余额" + Utils.changeF2Y(mAccountDepositAmount) + "元", false, 5));
            }

        }
        // The grant-code row is appended last, whichever earlier branch ran.
        if (mIsAllowGrantCodeForPay) {
            mListDate.add(new PaymentWayBean(R.drawable.app_logo, "授权码", "仅供存在授权码用户使用", false, 4));
        }
    }

    private void initData() {
        myPaymentWayAdapter = new PaymentWayAdapter(mActivity, mListDate);
        mListView.setAdapter(myPaymentWayAdapter);

        // For example, with deposit allowed, a balance of 30000 and an amount of 20000, the
        // balance is not short, so the configured `mBtnConfirmText` is shown.
        mbtnConfirmPayment.setText(mIsAllowDepositForPay && mAccountDepositAmount < mMoneyRecharge
                ? "充值并租赁" : mBtnConfirmText);

        mtvPayTitle.setText(mTitleText);
        mtvPayTitleSub.setText(mTitleSubText);
        mtvDialogPrice.setText("" + Utils.changeF2Y(mMoneyRecharge));

    }

    private void initListener() {
        //ListView的item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id 2 is WeChat. Returning early when WeChat is missing or outdated leaves the
                // previous selection and button text unchanged.
                if (mListDate.get(position).payWayId == 2) {//微信支付
                    if (!iwxapi.isWXAppInstalled()) {
                        Toast.makeText(mActivity, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The SDK-reported API level is compared with a fixed minimum. Anything below
                    // it is rejected with a toast.
                    if (iwxapi.getWXAppSupportAPI() < 0x22000001) {
                        Toast.makeText(mActivity, "当前微信版本过低，不支持微信支付功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The clicked list position is handed to the adapter, and the button text below is
                // then chosen from the adapter's selected id.
                myPaymentWayAdapter.setSelectedPayWayId(position);
                myPaymentWayAdapter.notifyDataSetChanged();

                // Only ids 5 (when the deposit is short) and 4 change the label. Other selections
                // keep whatever text the button already had.
                if (myPaymentWayAdapter.getSelectedPayWayId() == 5
                        && mIsAllowDepositForPay && mAccountDepositAmount < mMoneyRecharge) {
                    mbtnConfirmPayment.setText("充值并租赁");
                } else if (myPaymentWayAdapter.getSelectedPayWayId() == 4) {
                    mbtnConfirmPayment.setText("确认租赁");
                }
            }
        });


        //关闭支付窗口
        mrlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog is reported as a failure with code -100, so the subclass can
                // tell a user cancel apart from codes coming from `PayUtil`.
                mDialogPayment.dismiss();
                onFailure(-100);
            }
        });


        //确认付款
        mbtnConfirmPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before dispatching, so the grant-code dialog or the
                // payment flow is not shown on top of it.
                mDialogPayment.dismiss();
                confirmPayment();
            }
        });

    }

    private void confirmPayment() {
        int payId = myPaymentWayAdapter.getSelectedPayWayId();
        // Ids 1 and 2 run through `PayUtil`, and its callbacks are forwarded. The response JSON is
        // dropped and `onSuccess` receives an empty string. Id 4 opens the grant-code dialog. Any
        // other id, such as deposit id 5, calls `onSuccess("")` with no payment task started here.
        if (payId == 1 || payId == 2) {
            PayUtil payUtil = new PayUtil(mActivity, mInterfaceParams, mIsPayServer) {
                @Override
                public void onSuccessPay(String responseJsonInfo) {
                    PayDialogUtil.this.onSuccess("");
                }

                @Override
                public void onErrorPay(int errorId) {
                    PayDialogUtil.this.onFailure(errorId);
                }

                @Override
                public void onIsReceiverWXResp(boolean isReceiver) {
                    PayDialogUtil.this.onIsReceiverWXResp(isReceiver);
                }
            };
            payUtil.startPayTask(payId);
        } else if (payId == 4) {
            showPaySecretDialog();
        } else {
            onSuccess("");
        }
    }

    public Dialog getDialogPaySecret() {
        return mDialogPaySecret;
    }

    int mInputGrantCodeTimes = 0;

    public int getInputGrantCodeTimes() {
        return mInputGrantCodeTimes;
    }

    private RelativeLayout mrlCancel;

    private void showPaySecretDialog() {

        //重置输入次数
        mInputGrantCodeTimes = 0;
        // The view and text watcher are set up only on the first call. Later calls reshow the same
        // `EditText`, so earlier input stays unless `clear()` was called.
        if (mDialogPaySecret == null) {
            //利用style初始化Dialog
            mDialogPaySecret = new Dialog(mActivity, R.style.transparentFrameWindowStyle);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_payment_secret, null);
            mEdtInputGrant = (EditText) view.findViewById(R.id.et_input_grant_code);

            setGrantInputListener();

            //初始化窗口
            Utils.setDialogParams(mActivity, mDialogPaySecret, view, true, true);
        }

        mDialogPaySecret.show();
    }

    private void setGrantInputListener() {
        mEdtInputGrant.addTextChangedListener(new TextWatcher() {

            String inputChar;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Takes a snapshot of the text before each edit so that an invalid edit can be
                // rolled back to it.
                inputChar = mEdtInputGrant.getText().toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {

                    if (!Utils.isNumberOrChar(s.toString())) {
                        Toast.makeText(mActivity, "只允许输入数字和字母", Toast.LENGTH_SHORT).show();

                        // `setText` runs this watcher again with the restored text. Moving the
                        // selection to the end keeps the cursor after the last character.
                        mEdtInputGrant.setText(inputChar);
                        mEdtInputGrant.setSelection(mEdtInputGrant.length());
                        return;
                    }

                    // Any non-empty alphanumeric text reaches here. `grant_code_pay` ignores it
                    // unless the length is exactly 4.
                    grant_code_pay();
                }

            }
        });
    }


    //授权码输入框
    private EditText mEdtInputGrant;

    //用户输入4位授权码后支付
    private void grant_code_pay() {
        String inputGrant = mEdtInputGrant.getText().toString();
        // Only a complete 4-character code goes on. Shorter partial input is silently ignored
        // while the user types.
        if (inputGrant.length() != 4) {
            return;
        }

        // The counter is reset each time the prompt opens. On the third complete entry the dialog
        // is dismissed, but `onSuccess` is still called for that entry as for the first two.
        mInputGrantCodeTimes++;//验证次数自增
        if (mInputGrantCodeTimes >= 3) mDialogPaySecret.dismiss();


        onSuccess(inputGrant);

    }


    public void clear() {
        // Emptying the input lets the next 4 characters trigger `grant_code_pay` again. The
        // re-entered watcher sees length 0 and does nothing.
        if (mEdtInputGrant != null) {
            mEdtInputGrant.setText("");
        }

    }

    /**
     * The subclass receives the entered grant code, or an empty string for the other payment
     * paths.
     */
    public abstract void onSuccess(String userInputCode);

    /**
     * Receives -100 when the user closes the dialog, otherwise the error id from `PayUtil`.
     */
    public abstract void onFailure(int faultCode);

    public abstract void onIsReceiverWXResp(boolean isReceiver);
}
