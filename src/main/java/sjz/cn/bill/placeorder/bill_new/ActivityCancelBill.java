/*
 * Lets the user pick a cancel reason for a bill and send the cancellation to the server. On create
 * it reads the bill id and page type from the intent, loads reason types into a list adapter and,
 * when the id is nonzero, fetches bill detail, whose status picks the confirmation text. Tapping a
 * reason enables the confirm button. Confirming opens a two-button dialog that is built once, and
 * its right button posts the cancellation to one of two endpoints. Layout helpers measure views at
 * the first window focus change and resize the scroll view and button area when the soft keyboard
 * listener reports show or hide.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.CancelReasonAdapter;
import sjz.cn.bill.placeorder.bill_new.model.CancelBillReason;
import sjz.cn.bill.placeorder.bill_new.model.CancelReasonType;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.SoftKeyBoardListener;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

/**
 * 取消订单
 */
public class ActivityCancelBill extends BaseActivity {

    public static final int CANCEL_GRAB_AFTER = 1;  //接单后取消订单
    View mProgress;

    ListView mListView;
    Button mbtnConfirmCancel;
    /**
     * Backs the reason adapter. Reasons are appended on a successful load, and the adapter's
     * selected position indexes into this list when confirming.
     */
    List<CancelBillReason> mListData = new ArrayList<CancelBillReason>();
    public int[] mCancelReasonId;
    CancelReasonAdapter myCancelReasonAdapter;
    TextView mtvInputNumberRestrict;

    RelativeLayoutRemark mrlEtInputCancelReason;
    EditText metInputCancelReason;
    View mRlCancel;
    View mRlTitle;

    /**
     * A value of 0 means no bill id was passed, so initData skips the detail query.
     */
    int mBillId = 0;
    /**
     * A value of 0 selects reason category 1 and the cancel_bill_by_user endpoint. Any other value
     * selects category 2 and cancel_post_bill.
     */
    int pageType = 0;
    /**
     * Stays -1 until bill detail arrives. Because -1 is below 5, isFreeForCancel treats it as
     * free.
     */
    int billCurrentStatus = -1;

    DialogUtils dialogUtilsCancelConfirm;
    Dialog mDialogCancelBillFrequent;
    /**
     * Percent text built from the reason response, for example a rate of 10 becomes "10%". It is
     * empty until the reasons load, and only the status-5 confirmation text uses it.
     */
    String strFee = "";

    // 当前确认框对应的取消原因
    int mPendingCancelId;
    /**
     * The pending id and reason are kept in fields because the dialog callback is created once. If
     * it captured the arguments directly, it would keep cancelling with the first call's values.
     */
    String mPendingCancelReason;

    CommonHttpLoader mLoader;
    BillLoader mBillLoader;
    BillInfo mBillInfo;

    /**
     * These heights are filled once in onWindowFocusChanged and stay 0 before that, so the margin
     * math assumes focus has already been gained.
     */
    int rootViewHeight = 0;
    int scrollViewHeight = 0;
    int llSvChildHeight = 0;
    int btnConfirmHeight = 0;
    int marginTopBtnConfirm = 0;
    int marginBottomBtnConfirm = 0;
    int mEditTextInputReasonHeight = 0;
    /**
     * Scroll view height recorded at the first keyboard-visible layout pass. A value of 0 means it
     * has not been captured yet.
     */
    int mScrollViewInitHeightKeyBoardIsShow = 0;
    boolean mIsShowingKeyBoard = false;
    View mLlSvChild;
    View mRootView;
    ScrollView mScrollView;
    SoftKeyBoardListener mSoftKeyBoardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_bill);
        initView();

        // Both loaders take mProgress, which initView assigns, so initView must run before this.
        mLoader = new CommonHttpLoader(this, mProgress);
        mBillLoader = new BillLoader(this, mProgress);
        initData();
    }

    private void initView() {
        mListView = findViewById(R.id.lv_list_cancel_reason);

        mrlEtInputCancelReason = findViewById(R.id.rl_et_input_other_reason);
        // The input field and its character counter both come from the custom remark layout, which
        // also gets the special-character filter.
        metInputCancelReason = mrlEtInputCancelReason.getEditText();
        mtvInputNumberRestrict = mrlEtInputCancelReason.getTextView();
        mrlEtInputCancelReason.setSpecialCharFilter(this);

        mRlCancel = findViewById(R.id.rl_confirm_cancel);
        mbtnConfirmCancel = (Button) findViewById(R.id.btn_confirm_cancel);
        mProgress = findViewById(R.id.view_progress);
    }

    private void initData() {
        mBillId = getIntent().getIntExtra("billId", 0);
        pageType = getIntent().getIntExtra("page_type_data", 0);
        mEditTextInputReasonHeight = getResources().getDimensionPixelSize(R.dimen.height_edt_input_cancel_reason);

        // setListener must run before the reason query, because the query's success callback calls
        // notifyDataSetChanged on the adapter created there.
        setListener();
        query_bill_cancel_reason();
        if (mBillId != 0) {
            query_bill_detail();
        }
    }

    private void query_bill_detail() {
        mLoader.queryBillDetail(mBillId, true, new BaseHttpLoader.CallBack2<BillInfo>() {
            @Override public void onSuccess(BillInfo data) {
                // dlgConfirmCancel reads this status. If the user confirms before this returns,
                // the default of -1 is used.
                billCurrentStatus = data.currentStatus;
                mBillInfo = data;
            }

            @Override public void onFailed(BillInfo response) {
                MyToast.showToast(getString(R.string.network_error));
            }

            @Override public void onFinished() {

            }
        });
    }

    private void query_bill_cancel_reason() {
        // Page type 0 asks for reason category 1, and every other page type asks for category 2.
        mBillLoader.queryCancelTypes(pageType == 0?1:2, new BaseHttpLoader.CallBack<CancelReasonType>() {
            @Override
            public void onSuccess(CancelReasonType data) {
                // A null or empty list leaves mListData unchanged, but the fee text and the
                // refresh below still run.
                if (data.list != null && data.list.size() > 0) {
                    mListData.addAll(data.list);
                }
                strFee = data.deductRateForCancelingBill + "%";
                myCancelReasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(CancelReasonType response) {
                MyToast.showToast(mBaseContext, "暂无数据");
            }
        });
    }

    private void setListener() {
        myCancelReasonAdapter = new CancelReasonAdapter(this, mListData);
        mListView.setAdapter(myCancelReasonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection lives in the adapter, and onConfirmCancel reads it back with
                // getSelectItem.
                myCancelReasonAdapter.setSelectItem(position);
                myCancelReasonAdapter.notifyDataSetChanged();
                // Confirm is enabled by picking a reason here. Nothing in this flow disables it
                // again.
                mbtnConfirmCancel.setEnabled(true);
            }
        });

    }

    private void initSoftKeyBoardLister() {
        mSoftKeyBoardListener = new SoftKeyBoardListener(this);
        OnSoftKeyBoard listener = new OnSoftKeyBoard();
        mSoftKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

    private void setConfirmCancelEnable(boolean isEnable) {
        mbtnConfirmCancel.setEnabled(isEnable);
    }

    /**
     * Both handlers take a View so they can be bound as click handlers.
     */
    public void onBack(View convertView) {
        finish();
    }

    public void onConfirmCancel(View convertView) {
        int id = myCancelReasonAdapter.getSelectItem();
        // The typed reason is passed as-is, even when empty, along with the selected type's id.
        dlgConfirmCancel(mListData.get(id).cancelTypeId, metInputCancelReason.getText().toString());
    }

    //确认取消订单dialog
    private void dlgConfirmCancel(final int cancelId, final String cancelReasonDes) {
        // This default text is kept whenever pageType is nonzero or no branch below matches, for
        // example status 6.
        String strConfirm = getString(R.string.cancel_bill_insist_grab_before);
        if (pageType == 0) {

            // Status 1 is tested before isFreeForCancel, which would also return true for it.
            // Status 5 with pickupType 2 counts as free and shows the default text. Any other
            // status 5 shows the fee message with strFee filled in.
            if (billCurrentStatus == 1) {
                strConfirm = "确认取消订单?";
            } else if (isFreeForCancel()) {
                strConfirm = getString(R.string.cancel_bill_insist_grab_before);
            } else if (billCurrentStatus == 5) {
                strConfirm = String.format(getString(R.string.cancel_bill_grab_after_delieryman_duty), strFee);
            }
        }

        mPendingCancelId = cancelId;
        mPendingCancelReason = cancelReasonDes;
        // The dialog is built lazily once, and only its hint is replaced on each call.
        if (dialogUtilsCancelConfirm == null) {
            dialogUtilsCancelConfirm = new DialogUtils(mBaseContext, 2);
            dialogUtilsCancelConfirm.setDialogParams(true, true).setBtnLeftText("暂不取消")
                    .setBtnRightText("确定取消")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            cancelBill(mPendingCancelId, mPendingCancelReason);
                        }

                        @Override
                        public void onClickLeft() {
                        }
                    });
        }
        dialogUtilsCancelConfirm.setHint(strConfirm);
        dialogUtilsCancelConfirm.show();
    }

    //是否免费取消
    private boolean isFreeForCancel() {
        // Worked cases: -1, 3 and 30 return true, and 5 with pickupType 2 returns true. Status 5
        // returns false when mBillInfo is still null or has another pickup type, and 6 returns
        // false.
        if (billCurrentStatus < 5 || billCurrentStatus == 30) {
            return true;
        }

        if (billCurrentStatus == 5 && mBillInfo != null && mBillInfo.pickupType == 2) {
            return true;
        }
        return false;
    }

    /**
     * 取消订单次数过多提示
     */
    private void showDlgCancelFrequent(BaseResponse response) {
        // The dialog is built on the first failure with that response's text. Later failures reuse
        // it without updating the hint.
        if (mDialogCancelBillFrequent == null) {
            final String serverPhoneNumber = LocalConfig.getUserInfo().servicePhoneNumber;
            mDialogCancelBillFrequent = new Dialog(this,
                    R.style.transparentFrameWindowStyle);
            View tv = LayoutInflater.from(this).inflate(
                    R.layout.dlg_cancel_bill_times_frequent, null);
            TextView tvHint = (TextView) tv.findViewById(R.id.tv_hint);
            // Server error text wins. Otherwise the service phone number is appended to the
            // layout's default hint when one is configured.
            if (!TextUtils.isEmpty(response.getErrorInfo())) {
                tvHint.setText(response.getErrorInfo());
            } else {
                if (!TextUtils.isEmpty(serverPhoneNumber)) {
                    tvHint.setText(tvHint.getText() + serverPhoneNumber);
                }
            }

            tv.findViewById(R.id.rl_cancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Closing this dialog also finishes the activity, because cancelling
                            // is no longer possible here.
                            mDialogCancelBillFrequent.dismiss();

                            finish();
                        }
                    });

            tv.findViewById(R.id.rl_call_server).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Calling service dismisses the dialog but leaves this screen open.
                            makeCall(ActivityCancelBill.this, serverPhoneNumber);
                            mDialogCancelBillFrequent.dismiss();
                        }
                    });
            Utils.setDialogParams(this, mDialogCancelBillFrequent, tv, true, true);
        }
        mDialogCancelBillFrequent.show();

    }

    private void cancelBill(final int cancelId, final String cancelReasonDes) {
        String url = pageType == 0?"cancel_bill_by_user":"cancel_post_bill";
        // bill id, reason type id and reason text go to the chosen endpoint; the callbacks below
        // handle success and every failure code.
        mBillLoader.cancelBill(url, mBillId, cancelId, cancelReasonDes, new BaseHttpLoader.CallBack2<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // RESULT_OK tells the caller the bill was cancelled before the screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(BaseResponse response) {
                // A null failure response gives the user no feedback and leaves the screen as it
                // is.
                if (response == null) {
                    return;
                }
                // Code 73 opens the frequent-cancel dialog. The other listed codes mean the bill
                // can no longer be cancelled, so they show a tip whose callback finishes the
                // activity. Unlisted codes only toast the server text, or "取消失败" when it is empty.
                switch (response.returnCode) {
                    case 73:  //取消订单过多
                        showDlgCancelFrequent(response);
                        break;
                    case 81:
                        Utils.showTips(mBaseContext, "订单配送中,无法取消", () -> finish());
                        break;
                    case 82:
                        Utils.showTips(mBaseContext, "订单配送完成,无法取消", () -> finish());
                        break;
                    case 80:
                        Utils.showTips(mBaseContext, "该订单已取消", () -> finish());
                        break;
                    case 1004:  //订单不存在
                        Utils.showTips(mBaseContext, "该订单不存在", () -> finish());
                        break;
                    case 1036:
                        Utils.showTips(mBaseContext, "订单已被确认，无法取消", () -> finish());
                        break;
                    case 1022:  //当前订单状态无法取消
                        Utils.showTips(mBaseContext, "当前订单状态无法取消", () -> finish());
                        break;
                    default:
                        Toast.makeText(ActivityCancelBill.this,
                                TextUtils.isEmpty(response.getErrorInfo()) ? "取消失败" : response.getErrorInfo(),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check makes this measuring run once, at the first focus change, when views are
        // laid out and getHeight returns real sizes. Later focus changes keep those first
        // measurements.
        if (null == mRootView) {
            mRootView = findViewById(R.id.root_view);
            mRlTitle = findViewById(R.id.rl_title);
            mScrollView = (ScrollView) findViewById(R.id.sv_view);
            mLlSvChild = findViewById(R.id.ll_sv_child);
            rootViewHeight = mRootView.getHeight();
            scrollViewHeight = mScrollView.getHeight();
            llSvChildHeight = mLlSvChild.getHeight();
            btnConfirmHeight = mbtnConfirmCancel.getHeight();
        }

    }

    //设置大红按钮外边距
    private void setConfirmCancelMargin(int viewCancelInfoHeight) {
        // Margins are reloaded from resources on each call, so earlier overrides do not carry
        // over.
        marginTopBtnConfirm = getResources().getDimensionPixelSize(R.dimen.margin_top_btn_cancel);
        marginBottomBtnConfirm = getResources().getDimensionPixelSize(R.dimen.margin_bottom_btn_cancel);
        if (!mIsShowingKeyBoard) {
            //编辑框高度为0时
            if (viewCancelInfoHeight == 0) {
                marginTopBtnConfirm = getResources().getDimensionPixelSize(R.dimen.margin_top_btn_cancel_no_edittext);
                int specialResidueHeight = 0;
                int btnCancelHeightAndMargin = 0;
                //编辑框高度为0,除开Scrollview控件其他控件显示出来的剩余高度
                specialResidueHeight = rootViewHeight - llSvChildHeight;
                btnCancelHeightAndMargin = btnConfirmHeight + marginTopBtnConfirm + marginBottomBtnConfirm;
                RelativeLayout.LayoutParams ll1 = (RelativeLayout.LayoutParams) mRlCancel.getLayoutParams();
                RelativeLayout.LayoutParams scrollview = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                //没有编辑框的高度加上相应外边距大于页面剩余高度
                if (specialResidueHeight <= btnCancelHeightAndMargin) {
                    scrollview.height = rootViewHeight - btnCancelHeightAndMargin;
                    ll1.height = btnCancelHeightAndMargin;
                    mScrollView.setLayoutParams(scrollview);
                    mRlCancel.setLayoutParams(ll1);
                } else {
                    ll1.height = rootViewHeight - llSvChildHeight;
                    scrollview.height = llSvChildHeight;
                    mScrollView.setLayoutParams(scrollview);
                    mRlCancel.setLayoutParams(ll1);
                }
            } else {
                //编辑框高度加上除开Scrollview的其余部分
                int testHeight = rootViewHeight - llSvChildHeight - viewCancelInfoHeight;
                int testHeight2 = btnConfirmHeight + marginTopBtnConfirm + marginBottomBtnConfirm;
                RelativeLayout.LayoutParams ll1 = (RelativeLayout.LayoutParams) mRlCancel.getLayoutParams();
                RelativeLayout.LayoutParams scrollview = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                //编辑框高度加上相应外边距大于页面剩余高度
                if (testHeight <= testHeight2) {
                    scrollview.height = rootViewHeight - testHeight2;
                    mScrollView.setLayoutParams(scrollview);
                    ll1.height = testHeight2;
                    mRlCancel.setLayoutParams(ll1);
                } else {
                    //编辑框高度加上相应外边距小于页面剩余高度
                    if (testHeight > testHeight2) {
                        ll1.height = rootViewHeight - llSvChildHeight - viewCancelInfoHeight;
                        mRlCancel.setLayoutParams(ll1);
                        scrollview.height = llSvChildHeight + viewCancelInfoHeight;
                        mScrollView.setLayoutParams(scrollview);
                    }
                }
            }
            // Padding places the margins inside the resized button area rather than outside it.
            mRlCancel.setPadding(0, marginTopBtnConfirm, 0, marginBottomBtnConfirm);
        } else {  //键盘输入时
            // While the keyboard is shown, only the scroll view is resized. Its height is taken
            // from the recorded base, not from the current height, so repeated calls do not add
            // up. For example, base 600 and input 120 give 480 when the input height passed is 0
            // and 720 otherwise.
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            if (mScrollViewInitHeightKeyBoardIsShow == 0) {
                mScrollViewInitHeightKeyBoardIsShow = ll.height;
            }
            if (viewCancelInfoHeight == 0) {
                ll.height = mScrollViewInitHeightKeyBoardIsShow - mEditTextInputReasonHeight;
            } else {
                ll.height = mScrollViewInitHeightKeyBoardIsShow + mEditTextInputReasonHeight;
            }
            mScrollView.setLayoutParams(ll);
        }
    }

    class OnSoftKeyBoard implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

        @Override
        public void keyBoardShow(int height) {
            // setConfirmCancelMargin reads this flag to choose between the full layout split and
            // the keyboard branch.
            mIsShowingKeyBoard = true;
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mRlCancel.getLayoutParams();
            // The button area gets a fixed height, the sum of three dp values converted to pixels,
            // while the keyboard is up.
            ll.height = Utils.dip2px(46.0F) + Utils.dip2px(24.0F) + Utils.dip2px(43.0F);
            mRlCancel.setLayoutParams(ll);
        }

        @Override
        public void keyBoardHide(int height) {
            mIsShowingKeyBoard = false;
            // Hiding the keyboard always passes the input box height, so the nonzero layout branch
            // runs unless that dimension resolves to 0.
            int eyInpuutinforeasonheight = getResources().getDimensionPixelSize(R.dimen.height_edt_input_cancel_reason);
            setConfirmCancelMargin(eyInpuutinforeasonheight);
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener exists only if initSoftKeyBoardLister ran, so the null check
        // covers the case where it never did.
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.onDestory();
        }
        super.onDestroy();
    }
}
