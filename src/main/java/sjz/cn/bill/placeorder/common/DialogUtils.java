/*
 * Builds and drives one of five stock dialog layouts, chosen by an int type at construction. The
 * constructor inflates that layout and binds only the views it contains; the chainable setters
 * then change text, styling and callbacks, and show() and dismiss() open and close the dialog. The
 * inflated view reaches the Dialog only through setDialogParams, so one of its overloads must run
 * before show(). Button clicks arrive in onClick, which forwards them to whichever callback
 * interfaces are set and then normally closes the dialog. The no-button type instead counts down
 * once per second and closes itself, then fires CallbackWithoutChoose.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.R;

/**
 * Acts as its own click listener, so a single onClick serves every bound button and tells them
 * apart by view id.
 */
public class DialogUtils implements View.OnClickListener {

    /**
     * Source-only marker on the type parameters; it lists no allowed values, so any int compiles
     * and init decides what the value means.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DlgType {
    }

    /**
     * Type codes: the value picks the layout in init, decides which views initDlgView binds and
     * which callback a btn_know click reaches; NO_NEED_OPERATION is the only type that
     * auto-dismisses.
     */
    public static final int NO_NEED_OPERATION = 0;
    public static final int ONE_OPERATION = 1;
    public static final int TWO_OPERATION = 2;
    public static final int ONE_OPERATION_WITH_OPTION = 3;
    public static final int TWO_OPERATION_WITH_OPTION = 5;

    int mType = NO_NEED_OPERATION;
    private Context mContext;

    private Dialog mDialog;
    private View mViewDlg;
    private TextView mtvTitle, mtvHint, mtvHintOption;
    private Button mbtnKnow, mbtnLeft, mbtnRight;
    private ImageView mivType;
    private RelativeLayout mrlCheck;
    private CheckBox mcheckbox;
    View mbtnClose;
    /**
     * Option state handed to the WithOption callbacks; it starts true and only a click on rl_check
     * flips it, setting the checkbox to match, so callbacks report true until the user first taps
     * that row.
     */
    private boolean isChecked = true;
    private LinearLayout mLlRect;
    /**
     * Base text of the hint; during the countdown the hint is rewritten as this text followed by
     * the remaining seconds, so change it through setHint rather than directly on the view.
     */
    private String hintInfo;
    /**
     * Countdown length for NO_NEED_OPERATION; taskAutoDismiss turns it into whole seconds by
     * integer division, so 3000 gives 3 ticks and 2500 gives 2.
     */
    private long mAutoDismissMills = 3000;
    /**
     * When true, onClick closes the dialog after any click except one on the option row.
     */
    private boolean mIsDismissAfterClick = true;

    private CallbackWithoutChoose mCallbackWithoutChoose;
    private CallbackNeedChoose mCallbackNeedChoose;
    private CallbackWithOption mCallbackWithOption;
    private CallbackWithOptionNeedChoose mCallbackWithOptionNeedChoose;

    /**
     * Assigns hintInfo before init so initDlgView can put it into the hint view straight away.
     */
    public DialogUtils(Context context, @DlgType int type, String hintInfo) {
        this.mContext = context;
        this.mType = type;
        this.hintInfo = hintInfo;

        init(this.mType);
    }

    /**
     * Leaves hintInfo null, so no hint text is set until setHint is called.
     */
    public DialogUtils(Context context, @DlgType int type) {
        this.mContext = context;
        this.mType = type;

        init(this.mType);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public DialogUtils setTitle(String title) {
        if (mtvTitle != null) mtvTitle.setText(title);
        return this;
    }

    /**
     * 设置提示信息
     *
     * @param hintMsg
     */
    public DialogUtils setHint(String hintMsg) {
        // Stores the text as well as showing it, so the countdown can rebuild the hint with the
        // seconds appended.
        this.hintInfo = hintMsg;
        if (mtvHint != null) mtvHint.setText(hintMsg);
        return this;
    }

    public DialogUtils setHintGravity(int gravity) {
        if (mtvHint != null) mtvHint.setGravity(gravity);
        return this;
    }

    /**
     * 设置提示信息文字大小
     *
     * @param txtSp 文字大小（sp）
     */
    public DialogUtils setHintTextSize(float txtSp) {
        // The size is read in sp, so it scales with the user's font setting.
        if (mtvHint != null) mtvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSp);
        return this;
    }

    /**
     * 设置关闭按钮是否显示
     *
     * @param visible
     */
    public DialogUtils setCloseBtnVisible(boolean visible) {
        // Only the two-button types bind mbtnClose from rl_close, and there is no null check here,
        // so call this only on TWO_OPERATION or TWO_OPERATION_WITH_OPTION dialogs.
        if (visible) mbtnClose.setVisibility(View.VISIBLE);
        else mbtnClose.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置提示文字间距
     *
     * @param spacingAdd  行间距
     * @param spacingMult 行间距倍数
     */
    public DialogUtils setHintLineSpace(int spacingAdd, float spacingMult) {
        // TextView.setLineSpacing takes extra pixels first, then the multiplier, which matches the
        // parameter order here.
        if (mtvHint != null) mtvHint.setLineSpacing(spacingAdd, spacingMult);
        return this;
    }

    /**
     * 设置提示类型图片
     *
     * @param resId
     */
    public DialogUtils setImageType(int resId) {
        if (mivType != null) mivType.setImageResource(resId);
        return this;
    }

    /**
     * 设置图片是否可见，不可见
     *
     * @param isVisible
     */
    public DialogUtils setImageVisibility(boolean isVisible) {
        if (mivType != null) {
            if (isVisible) {
                mivType.setVisibility(View.VISIBLE);
                if (mtvHint != null) {
                    // The cast requires the hint's parent to be a RelativeLayout; the 16dp top
                    // margin is added only when the image is shown and stays in place if the image
                    // is later hidden.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mtvHint.getLayoutParams();
                    params.topMargin = Utils.dip2px(16);
                    mtvHint.setLayoutParams(params);
                }
            } else mivType.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置无按钮对话框宽小于屏幕宽
     *
     * @return
     */
    public DialogUtils setNoOpDialogWrapContent() {
        // mLlRect is bound only for NO_NEED_OPERATION, so for other types this does nothing.
        if (mLlRect != null) {
            ViewGroup.LayoutParams params = mLlRect.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLlRect.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 设置按钮显示内容 单按钮
     *
     * @param msg
     * @return
     */
    public DialogUtils setBtnOkText(String msg) {
        // mbtnKnow is bound only for ONE_OPERATION and ONE_OPERATION_WITH_OPTION; for other types
        // it stays null and this call changes nothing, as with the other null-checked setters.
        if (mbtnKnow != null) mbtnKnow.setText(msg);
        return this;
    }

    /**
     * 设置左按钮显示内容 双按钮
     *
     * @param msg
     * @return
     */
    public DialogUtils setBtnLeftText(String msg) {
        if (mbtnLeft != null) mbtnLeft.setText(msg);
        return this;
    }

    /**
     * 设置右按钮显示内容 双按钮
     *
     * @param msg
     * @return
     */
    public DialogUtils setBtnRightText(String msg) {
        if (mbtnRight != null) mbtnRight.setText(msg);
        return this;
    }

    /**
     * WithOption 设置提示说明描述
     *
     * @param msg
     * @return
     */
    public DialogUtils setHintOption(String msg) {
        // mtvHintOption is bound only for TWO_OPERATION_WITH_OPTION.
        if (mtvHintOption != null) mtvHintOption.setText(msg);
        return this;
    }

    /**
     * 设置左按钮字体颜色
     *
     * @param color
     * @return
     */
    public DialogUtils setBtnLeftTextColor(int color) {
        if (mbtnLeft != null) mbtnLeft.setTextColor(color);
        return this;
    }

    /**
     * 设置右按钮字体颜色
     *
     * @param color
     * @return
     */
    public DialogUtils setBtnRightTextColor(int color) {
        if (mbtnRight != null) mbtnRight.setTextColor(color);
        return this;
    }

    /**
     * 设置按钮点击后是否dismissDialog
     *
     * @param clickDismiss
     * @return
     */
    public DialogUtils setClickIsDismiss(boolean clickDismiss) {
        // Affects only onClick; rl_close still closes the dialog when this is false, because its
        // case dismisses directly.
        mIsDismissAfterClick = clickDismiss;
        return this;
    }

    /**
     * 设置自动关闭时间 单位（毫秒）
     *
     * @param autoDismissMills
     * @return
     */
    public DialogUtils setAutoDismissMills(long autoDismissMills) {
        // Read when show() starts the countdown, so set it before show(); it has no effect on
        // types other than NO_NEED_OPERATION.
        mAutoDismissMills = autoDismissMills;
        return this;
    }

    /**
     * 设置是否可以手动关闭
     *
     * @param cancelable
     * @return
     */
    public DialogUtils setCancelable(boolean cancelable) {
        // mDialog is created in init by both constructors, so it is never null here.
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置DialogWindow风格，居中显示
     * 点击dialog区域外可消失
     *
     * @return
     */
    public DialogUtils setDialogParams() {
        // Default form: centred in the screen, and a touch outside the dialog closes it.
        setDialogParams(mContext, mDialog, mViewDlg);
        return this;
    }

    /**
     * 设置DialogWindow风格，是否底部弹出Animations
     *
     * @return
     */
    public DialogUtils setDialogParams(boolean isCenter, boolean outsideClickDismiss) {
        setDialogParams(mContext, mDialog, mViewDlg, isCenter, outsideClickDismiss);
        return this;
    }

    public void setDialogParams(Context context, Dialog dialog, View viewDlg) {
        setDialogParams(context, dialog, viewDlg, true, true);
    }

    /**
     * 设置DialogWindow风格，是否底部弹出Animations
     *
     * @param isCenterInScreen      是否居中，否则在底部，有弹出动画 {R.style.bottom_animstyle}
     * @param isClickDialogOutside  是否可以点击dialog区域外关闭
     */
    public void setDialogParams(Context context, Dialog dialog, View viewDlg, boolean isCenterInScreen, boolean isClickDialogOutside) {
        // This is the only place the inflated view is attached to the Dialog, so a dialog shown
        // before any setDialogParams call has none of this class's content; wrap-content keeps the
        // window only as large as the layout needs.
        dialog.setContentView(viewDlg, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        // Bottom mode: y is set to the full window height, which pushes the window as far down as
        // it can go, and the slide animation style is applied.
        if (!isCenterInScreen) {
            wl.x = 0;//x小于0左移，大于0右移
            wl.y = Utils.getWindowHeight(context);//y小于0上移，大于0下移
            //设置窗口弹出动画
            window.setWindowAnimations(R.style.bottom_animstyle);
        }

        wl.dimAmount = 0.38f;//背景变暗程度
        // Pushes the changed attributes (position and the 38% background dim) to the window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(isClickDialogOutside);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            // Does nothing if the dialog is already visible or the Activity is finishing; the
            // context is cast to Activity, so it must be one.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                mDialog.show();
                if (mType == NO_NEED_OPERATION) {
                    // Only the no-button type starts the countdown, and each show starts a fresh
                    // one.
                    taskAutoDismiss(mViewDlg);
                }
            }
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }


    /**
     * Seconds left in the current countdown; shared with the runnable and reset on each show.
     */
    int count = 0;

    /**
     * The countdown started by the latest show(). An older one stops at its next run.
     */
    private Runnable mAutoDismissTask;

    // 每秒刷新一次倒计时，到时自动关闭
    private void taskAutoDismiss(final View view) {
        // Example with the default 3000 ms: count is 3; the first run is posted at once and shows
        // "(3s)", runs one second apart show "(2s)" and "(1s)", and the run about three seconds
        // after show finds 0, closes the dialog and calls CallbackWithoutChoose. A value under
        // 1000 gives 0, so the dialog closes on the first run.
        count = (int) (mAutoDismissMills / 1000);
        if (view != null) {
            view.post(mAutoDismissTask = new Runnable() {
                @Override
                public void run() {
                    // The isShowing check also stops the countdown once the dialog has been closed
                    // some other way, and in that case the callback is not fired.
                    if (mAutoDismissTask != this || !mDialog.isShowing()) return;
                    if (count <= 0) {
                        dismiss();
                        if (mCallbackWithoutChoose != null) {
                            mCallbackWithoutChoose.onCallback();
                            view.removeCallbacks(this);
                        }
                    } else {
                        // Reposts itself before updating the text; the chain ends only when count
                        // reaches 0 or the check above returns early.
                        view.postDelayed(this, 1 * 1000);
                        if (mtvHint != null) {
                            mtvHint.setText(hintInfo + "(" + count + "s)");
                        }
                    }
                    count--;
                }
            });
        }
    }

    private void init(int mType) {
        // Both constructors call this once. The one-button and one-button-with-option types share
        // a layout, and any value outside the constants gets the two-button layout.
        mDialog = new Dialog(mContext, R.style.notitleDialogStyle);
        int layoutId;
        switch (mType) {
            case NO_NEED_OPERATION:
                layoutId = R.layout.dlg_common_no_button;
                break;
            case ONE_OPERATION:
            case ONE_OPERATION_WITH_OPTION:
                layoutId = R.layout.dlg_common_one_button;
                break;
            case TWO_OPERATION_WITH_OPTION:
                layoutId = R.layout.dlg_common_two_button_with_option;
                break;
            case TWO_OPERATION:
            default:
                layoutId = R.layout.dlg_common_two_button;
                break;
        }

        // Inflated without a parent, so the root's XML layout params are not applied;
        // setDialogParams supplies wrap-content params when it attaches the view.
        mViewDlg = LayoutInflater.from(mContext).inflate(layoutId, null);
        initDlgView(mViewDlg, mType);
    }

    private void initDlgView(View view, int mType) {
        mtvTitle = view.findViewById(R.id.tv_title);
        mtvHint = view.findViewById(R.id.tv_hint);

        // Binds and wires only the views in this type's layout; fields belonging to other types
        // stay null, which is what the setters' null checks rely on. An int outside the constants
        // matches no case, so only the title and hint are bound.
        switch (mType) {
            case NO_NEED_OPERATION:
                mivType = view.findViewById(R.id.iv_type);
                mLlRect = view.findViewById(R.id.ll_rect);
                break;
            case ONE_OPERATION:
                mbtnKnow = view.findViewById(R.id.btn_know);
                mbtnKnow.setOnClickListener(this);
                mrlCheck = view.findViewById(R.id.rl_check);
                // The plain one-button type hides the option row, while the WithOption type keeps
                // it and makes it clickable.
                mrlCheck.setVisibility(View.GONE);
                break;
            case TWO_OPERATION:
                mbtnLeft = view.findViewById(R.id.btn_operation_left);
                mbtnRight = view.findViewById(R.id.btn_operation_right);
                mbtnClose = view.findViewById(R.id.rl_close);
                mbtnClose.setOnClickListener(this);
                mbtnLeft.setOnClickListener(this);
                mbtnRight.setOnClickListener(this);
                break;
            case ONE_OPERATION_WITH_OPTION:
                mbtnKnow = view.findViewById(R.id.btn_know);
                mbtnKnow.setOnClickListener(this);
                mrlCheck = view.findViewById(R.id.rl_check);
                mrlCheck.setGravity(Gravity.NO_GRAVITY);
                mrlCheck.setOnClickListener(this);
                mcheckbox = view.findViewById(R.id.cb_isShowTips);
                break;
            case TWO_OPERATION_WITH_OPTION:
                mrlCheck = view.findViewById(R.id.rl_check);
                mrlCheck.setOnClickListener(this);
                mcheckbox = view.findViewById(R.id.cb_isShowTips);
                mbtnLeft = view.findViewById(R.id.btn_operation_left);
                mbtnRight = view.findViewById(R.id.btn_operation_right);
                mbtnClose = view.findViewById(R.id.rl_close);
                mbtnClose.setOnClickListener(this);

                mbtnLeft.setOnClickListener(this);
                mbtnRight.setOnClickListener(this);
                mtvHintOption = view.findViewById(R.id.tv_option_hint);
                break;
        }

        // Runs after binding so the hint view exists; by this point only the three-argument
        // constructor has set hintInfo.
        if (hintInfo != null) setHint(hintInfo);
    }

    @Override
    public void onClick(View v) {

        // When both two-button callbacks are set, both are invoked; the one a caller sets decides
        // whether the option state is passed along.
        switch (v.getId()) {
            case R.id.btn_operation_left:
                if (mCallbackNeedChoose != null)
                    mCallbackNeedChoose.onClickLeft();

                if (mCallbackWithOptionNeedChoose != null)
                    mCallbackWithOptionNeedChoose.onClickLeft(isChecked);

                break;
            case R.id.btn_operation_right:
                if (mCallbackNeedChoose != null)
                    mCallbackNeedChoose.onClickRight();

                if (mCallbackWithOptionNeedChoose != null)
                    mCallbackWithOptionNeedChoose.onClickRight(isChecked);

                break;
            case R.id.btn_know:
                // btn_know is shared by the two one-button types, so mType picks which callback
                // receives the click.
                if (mType == ONE_OPERATION) {
                    if (mCallbackWithoutChoose != null)
                        mCallbackWithoutChoose.onCallback();
                } else if (mType == ONE_OPERATION_WITH_OPTION) {
                    if (mCallbackWithOption != null)
                        mCallbackWithOption.onCallback(isChecked);
                }
                break;
            case R.id.rl_close:
                // Closes the dialog regardless of mIsDismissAfterClick; the dismiss call below
                // then finds it already closed.
                mDialog.dismiss();
                break;
            case R.id.rl_check:
                // Flips the checkbox and mirrors its new state into isChecked, which the callbacks
                // read.
                if (mcheckbox.isChecked()) {
                    mcheckbox.setChecked(false);
                    isChecked = false;
                } else {
                    mcheckbox.setChecked(true);
                    isChecked = true;
                }
                break;
            default:
                break;
        }

        // Runs after the callback, so a dismiss listener fires after the click callback; taps on
        // the option row never close the dialog.
        if (mIsDismissAfterClick && v.getId() != R.id.rl_check)
            dismiss();
    }

    /**
     * DialogUtils ONE_OPERATION
     * 操作确定
     */
    public DialogUtils setCallbackWithoutChoose(CallbackWithoutChoose callbackWithoutChoose2) {
        // For NO_NEED_OPERATION this callback is also fired when the countdown ends.
        this.mCallbackWithoutChoose = callbackWithoutChoose2;
        return this;
    }

    public interface CallbackWithoutChoose {
        /**
         * 操作确定
         */
        void onCallback();
    }

    /**
     * DialogUtils TWO_OPERATION
     * 点击操作
     */
    public DialogUtils setCallbackNeedChoose(CallbackNeedChoose callbackNeedChoose2) {
        this.mCallbackNeedChoose = callbackNeedChoose2;
        return this;
    }

    public interface CallbackNeedChoose {
        void onClickLeft();

        void onClickRight();
    }

    /**
     * DialogUtils ONE_OPERATION_WITH_OPTION
     * 操作确定
     */
    public DialogUtils setmCallbackWithOption(CallbackWithOption callbackWithOption2) {
        this.mCallbackWithOption = callbackWithOption2;
        return this;
    }

    public interface CallbackWithOption {
        /**
         * 操作确定
         * @param option
         */
        void onCallback(boolean option);
    }


    /**
     * DialogUtils TWO_OPERATION_WITH_OPTION
     * 点击操作
     */
    public DialogUtils setmCallbackWithOptionNeedChoose(CallbackWithOptionNeedChoose callbackWithOptionNeedChoose2) {
        this.mCallbackWithOptionNeedChoose = callbackWithOptionNeedChoose2;
        return this;
    }

    public interface CallbackWithOptionNeedChoose {
        void onClickLeft(boolean option);

        void onClickRight(boolean option);
    }


    public DialogUtils setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // A null listener is ignored, so this cannot clear one that was set earlier.
        if (mDialog != null && onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }

}
