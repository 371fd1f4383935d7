/*
 * Text toggle for the flashlight: a tap only calls the listener's onTorchStateSwitch, and the
 * shown state changes only when the owner calls showTorchState with the result; it starts shown as
 * off.
 */
package sjz.cn.bill.placeorder.scan_qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 闪光灯开关: 点击通知监听者切换, 由 showTorchState 显示结果
 */
public class TorchView extends TextView implements View.OnClickListener {

    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    private OnTorchClickListener mListener;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TorchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        showTorchState(false);
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        mListener = listener;
    }

    public void showTorchState(boolean isOpen) {
        // The selected flag lets a selector background or text colour show the on state.
        setSelected(isOpen);
        setText(isOpen ? "轻触关闭" : "轻触照亮");
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing.
        if (mListener != null) {
            mListener.onTorchStateSwitch();
        }
    }
}
