/*
 * Lets the user order boxes: pick a box spec on a separate screen, type a count and optional
 * remarks, accept the protocol, then pay. Text watchers recompute mSumPrice (count times the
 * spec's sellingPrice) on each change, and the pay button is enabled only when that total is
 * positive and the protocol box is checked. onGoPayment checks the spec and the count range,
 * builds a create_contract JSON request and hands it, with the total, to PayDialogUtil. On success
 * it opens ActivityOperationSuccess and finishes. A soft-keyboard listener scrolls the form and
 * refocuses the touched field.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.SoftKeyBoardListener;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.placeorder_old.ActivityBoxType;

public class ActivityNewSpecialCooperation extends BaseActivity {
    /**
     * The count limits are static and non-final and are read by both isLegalNumber and
     * getInputNumberHint, so changing them moves the check and the hint together.
     */
    public static int BuyBoxCountMax = 99;
    public static int BuyBoxCountMin = 1;
    /**
     * Request code for the box type screen, matched again in onActivityResult.
     */
    public static final int RESULT_GET_BOXTYPE = 100;
    Button mbtnPayment;
    CheckBox mcbProtocol;
    SjzBoxSpecs mCurSjzBoxSpecs;
    EditText metInputNumber;
    EditText metInputRemarks;
    /**
     * Order total, count times the spec's sellingPrice. It is 0 whenever no spec is chosen or the
     * count is empty, which keeps the pay button disabled.
     */
    int mSumPrice = 0;
    final int mAllowInputCharCount = 120;
    LinearLayout mLlSvChild;
    RelativeLayout mRlProtocol;
    ScrollView mScrollView;
    TextView mtvBoxSellPrice;
    TextView mtvBoxType;
    TextView mtvInputNumberUnit;
    TextView mtvInputRemarkNumber;
    TextView mtvPaymentPrice;
    SoftKeyBoardListener mSoftKeyBoardListener;
    /**
     * Set by the keyboard listener; onGoPayment hides the keyboard only when this is true.
     */
    boolean mIsSoftShowing = false;
    /**
     * The input last touched, given focus again after the keyboard scroll; null until the user
     * touches a field.
     */
    View mFocusView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_special_cooperation_new);
        // initView must run first, because every later step reads the views it assigns.
        initView();
        initData();
        initInputListener();
        setSoftKeyBoradListener();
    }

    private void initView() {
        this.mScrollView = (ScrollView) findViewById(R.id.sc_view);
        this.mLlSvChild = (LinearLayout) findViewById(R.id.ll_sv_child);
        this.mRlProtocol = (RelativeLayout) findViewById(R.id.rl_protocol);
        this.mtvBoxType = (TextView) findViewById(R.id.tv_choose_box_type);
        this.mtvBoxSellPrice = (TextView) findViewById(R.id.tv_box_sell_price);
        this.metInputNumber = (EditText) findViewById(R.id.et_input_buy_number);
        this.mtvInputNumberUnit = (TextView) findViewById(R.id.tv_buy_number_unit);
        this.metInputRemarks = (EditText) findViewById(R.id.et_input_remarks);
        this.mtvInputRemarkNumber = (TextView) findViewById(R.id.tv_number_restrict);
        this.mcbProtocol = (CheckBox) findViewById(R.id.cb_read_protocol);
        this.mtvPaymentPrice = (TextView) findViewById(R.id.tv_payment_price);
        this.mbtnPayment = (Button) findViewById(R.id.btn_go_payment);
    }

    private void initData() {
        this.metInputNumber.setHint(getInputNumberHint());
        this.mtvInputNumberUnit.setVisibility(View.GONE);
    }

    private void initInputListener() {
        this.metInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field skips the check, so deleting all digits is allowed. While typing,
                // only counts above the maximum are rejected: typing 150 clears the field.
                if (editable.length() > 0) {
                    ActivityNewSpecialCooperation.this.isLegalNumber(true);
                }
                // Runs after every edit, including the clear done for a rejected count, so the
                // price and the button always follow the field.
                ActivityNewSpecialCooperation.this.setPaymentPrice();
            }
        });

        this.metInputRemarks.addTextChangedListener(new TextWatcher() {
            // text before the current edit, restored when the edit is rejected
            String inputChar;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                this.inputChar = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A rejected edit restores the text saved in beforeTextChanged. That setText fires
                // this watcher again, where the restored text passes and only the counter is
                // refreshed.
                if (Utils.isEmoji(editable.toString()) || Utils.isSpecialChar(editable.toString())) {
                    MyToast.showToast(ActivityNewSpecialCooperation.this,
                            ActivityNewSpecialCooperation.this.getString(R.string.edit_input_special_char));
                    ActivityNewSpecialCooperation.this.metInputRemarks.setText(this.inputChar);
                    ActivityNewSpecialCooperation.this.metInputRemarks
                            .setSelection(ActivityNewSpecialCooperation.this.metInputRemarks.getText().length());
                } else if (editable.length() > 120) {
                    Toast.makeText(ActivityNewSpecialCooperation.this, "只允许输入120个字符",
                            Toast.LENGTH_SHORT).show();
                }
                ActivityNewSpecialCooperation.this.setTextNumber();
            }
        });
        this.metInputNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText handle the touch as usual, so focus and the
                // cursor still work.
                ActivityNewSpecialCooperation.this.mFocusView = ActivityNewSpecialCooperation.this.metInputNumber;
                return false;
            }
        });
        this.metInputRemarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ActivityNewSpecialCooperation.this.mFocusView = ActivityNewSpecialCooperation.this.metInputRemarks;
                return false;
            }
        });
    }

    private void setTextNumber() {
        int length = this.metInputRemarks.getText().toString().length();
        // Shows the remark length against the 120 limit, for example 15/120, in black when there
        // is text and in the hint color when the field is empty.
        this.mtvInputRemarkNumber.setText(length + "/120");
        if (length > 0) {
            this.mtvInputRemarkNumber.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            this.mtvInputRemarkNumber.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
        }
    }

    private void setSoftKeyBoradListener() {
        this.mSoftKeyBoardListener = new SoftKeyBoardListener(this);
        this.mSoftKeyBoardListener
                .setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        // View.FOCUS_DOWN scrolls to the bottom so the inputs sit
                        // above the keyboard. fullScroll can move focus, so the touched field gets
                        // focus back afterwards.
                        ActivityNewSpecialCooperation.this.mScrollView.fullScroll(View.FOCUS_DOWN);
                        if (ActivityNewSpecialCooperation.this.mFocusView != null) {
                            ActivityNewSpecialCooperation.this.mFocusView.requestFocus();
                        }
                        ActivityNewSpecialCooperation.this.mIsSoftShowing = true;
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        // When the keyboard closes, the form scrolls back to the top.
                        ActivityNewSpecialCooperation.this.mScrollView.scrollTo(0, 0);
                        ActivityNewSpecialCooperation.this.mIsSoftShowing = false;
                    }
                });
    }

    private void setPaymentPrice() {
        // For example, a count of 3 with sellingPrice 500 gives mSumPrice 1500, shown through
        // Utils.changeF2Y; no spec or an empty field gives 0.
        if (this.mCurSjzBoxSpecs == null || TextUtils.isEmpty(this.metInputNumber.getText())) {
            this.mSumPrice = 0;
            this.mtvPaymentPrice.setText("0");
        } else {
            this.mSumPrice = Integer.parseInt(this.metInputNumber.getText().toString()) * this.mCurSjzBoxSpecs.sellingPrice;
            this.mtvPaymentPrice.setText(Utils.changeF2Y(this.mSumPrice));
        }
        // The unit label appears only beside a typed count.
        if (!TextUtils.isEmpty(this.metInputNumber.getText())) {
            this.mtvInputNumberUnit.setVisibility(View.VISIBLE);
        } else {
            this.mtvInputNumberUnit.setVisibility(View.GONE);
        }
        setBtnGopaymentIsEnable();
    }

    private void setBtnGopaymentIsEnable() {
        // Both rules are needed: with a total of 0 the button stays off even after the protocol is
        // accepted.
        if (this.mSumPrice > 0 && this.mcbProtocol.isChecked()) {
            this.mbtnPayment.setEnabled(true);
        } else {
            this.mbtnPayment.setEnabled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    // while typing only the upper limit is checked; on submit both limits apply
    private boolean isLegalNumber(boolean whileTyping) {
        if (!TextUtils.isEmpty(this.metInputNumber.getText())) {
            int count = Integer.parseInt(this.metInputNumber.getText().toString());
            // With whileTyping true the check fails only above the maximum; with whileTyping false
            // it fails below the minimum or above the maximum. A failed check clears the field,
            // which runs the number watcher and resets the price to 0.
            if ((!whileTyping || count > BuyBoxCountMax)
                    && (whileTyping || count < BuyBoxCountMin || count > BuyBoxCountMax)) {
                // On submit (whileTyping false), a count of 0 fails the minimum and clears the
                // field; 100 fails the maximum in both modes.
                MyToast.showToast(this, getInputNumberHint());
                this.metInputNumber.setText("");
                return false;
            }
            return true;
        }
        // An empty field is always rejected here. The typing watcher never reaches this branch,
        // because it calls this method only when text is present.
        MyToast.showToast(this, getInputNumberHint());
        this.metInputNumber.setText("");
        return false;
    }

    public void onBack(View view) {
        // RESULT_OK is set both for the back button and for the hardware back key.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack so the same result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The current spec is passed along when there is one. The request code is matched in
     * onActivityResult.
     */
    public void onChooseBoxType(View view) {
        Intent intent = new Intent(this, ActivityBoxType.class);
        // data_origin 1 is passed to ActivityBoxType, together with the current spec when one has
        // been chosen.
        intent.putExtra("data_origin", 1);
        if (this.mCurSjzBoxSpecs != null) {
            intent.putExtra("box_type", this.mCurSjzBoxSpecs);
        }
        startActivityForResult(intent, RESULT_GET_BOXTYPE);
    }

    public void onAgreeProtocol(View view) {
        // Toggles the box by hand. The direct setEnabled is then overridden by
        // setBtnGopaymentIsEnable, so checking the box with a total of 0 still leaves payment
        // disabled.
        boolean isChecked = this.mcbProtocol.isChecked();
        this.mcbProtocol.setChecked(!isChecked);
        this.mbtnPayment.setEnabled(!isChecked);
        setBtnGopaymentIsEnable();
    }

    public void onReadBuyProtocol(View view) {
        Utils.load_web_page(this, "", "cooperation_protocol.html", null);
    }

    public void onGoPayment(View view) {
        if (this.mCurSjzBoxSpecs == null) {
            // With no spec chosen, only a toast is shown and the count is not checked.
            MyToast.showToast(this, getString(R.string.special_cooperation_lack_boxtype));
        } else if (!isLegalNumber(false)) {
        } else {
            if (this.mIsSoftShowing) {
                Utils.hideInputMethod(this, view);
            }

            // Empty remarks become an empty string, so the goodsRemarks field is still present in
            // the JSON.
            String remarks = TextUtils.isEmpty(this.metInputRemarks.getText()) ? "" : this.metInputRemarks.getText().toString();
            // isLegalNumber(false) has passed, so the field holds a count between the limits.
            int count = Integer.parseInt(this.metInputNumber.getText().toString());
            String push_parseJson = "{\n\t\"interface\": \"create_contract\",\n\t\"goodsRemarks\": \"%s\",\n\t" +
                    "\"specsId\": %d,\n\t\"count\": %d\n}";
            // For example, empty remarks, specsId 7 and count 3 fill the template as goodsRemarks
            // "", specsId 7 and count 3.
            String data = String.format(push_parseJson, remarks,
                    this.mCurSjzBoxSpecs.specsId, count);
            // The total sent to the dialog is mSumPrice, last set by the number watcher, so it
            // matches the count just parsed.
            PayDialogUtil payDialogUtil = new PayDialogUtil(this, data, this.mSumPrice, false) {
                @Override
                public void onIsReceiverWXResp(boolean isReceiver) {
                }

                @Override
                public void onSuccess(String userInputCode) {
                    // On success the result screen opens and this form finishes, so back does not
                    // return to an order that has been paid.
                    Intent intent = new Intent(ActivityNewSpecialCooperation.this, ActivityOperationSuccess.class);
                    ActivityNewSpecialCooperation.this.startActivity(intent);
                    ActivityNewSpecialCooperation.this.finish();
                }

                @Override
                public void onFailure(int faultCode) {
                    // On failure the form stays open with its inputs intact, and a self-dismissing
                    // notice is shown.
                    ActivityNewSpecialCooperation.this.showPayContractDlg();
                }
            };
            payDialogUtil.setBtnConfirmText("确认支付");
            payDialogUtil.setDlgCanceled(false);
            payDialogUtil.showPaymentDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only for RESULT_GET_BOXTYPE with result code 0 and non-null data. Any other
        // result leaves the current spec unchanged.
        if (requestCode == RESULT_GET_BOXTYPE && resultCode == 0 && data != null) {
            dealWithChooseBox(data);
        }
    }

    private void dealWithChooseBox(Intent intent) {
        // getSerializableExtra may return null, which clears the spec; either way, the price is
        // recomputed before the labels are set.
        this.mCurSjzBoxSpecs = (SjzBoxSpecs) intent.getSerializableExtra("box_type");
        setPaymentPrice();
        if (this.mCurSjzBoxSpecs != null) {
            this.mtvBoxType
                    .setText(Utils.getBoxType(this.mCurSjzBoxSpecs.specsType) + "  (" + this.mCurSjzBoxSpecs.specsSize + ")");
            this.mtvBoxSellPrice
                    .setText("\u00a5" + Utils.formatMoney(this.mCurSjzBoxSpecs.sellingPrice));
            return;
        }
        // Without a spec, both labels are blanked.
        this.mtvBoxType.setText("");
        this.mtvBoxSellPrice.setText("");
    }

    private String getInputNumberHint() {
        // Hint text built around the current limits, used both as the field hint and in every
        // rejection toast.
        return "\u8bf7\u8f93\u5165" + BuyBoxCountMin + " ~ " + BuyBoxCountMax + "\u7684\u6570\u91cf";
    }

    private void showPayContractDlg() {
        // Failure notice that dismisses itself after 2000 ms.
        new DialogUtils(this, 0).setHint("\u652f\u4ed8\u5931\u8d25").setImageVisibility(false)
                .setDialogParams(true, false).setAutoDismissMills(2000L).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener created in onCreate.
        if (this.mSoftKeyBoardListener != null) {
            this.mSoftKeyBoardListener.onDestory();
        }
        super.onDestroy();
    }
}
