/*
 * Provides a data binding adapter that turns the onClickCommand and isThrottleFirst attributes
 * into a click listener that runs the command, optionally dropping quick repeat clicks.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

import com.l.base.binding.command.BindingCommand;

/**
 * 自定义的绑定适配器
 */
public class ViewBindAdapter {

    /**
     * 防重复点击间隔(毫秒)
     */
    public static final int CLICK_INTERVAL = 1000;

    /**
     * Runs the command on click. With isThrottleFirst, a click that comes within CLICK_INTERVAL of
     * the last accepted one is dropped.
     */
    @BindingAdapter(value = {"onClickCommand", "isThrottleFirst"}, requireAll = false)
    public static void setOnClikListener(View view, final BindingCommand clickCommand, final boolean isThrottleFirst) {
        // With requireAll false either attribute may be absent; a missing command clears any
        // listener, and a missing isThrottleFirst is false.
        if (clickCommand == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Kept per listener, so each bound view throttles on its own; starting at 0 lets the
            // first click through. A dropped click does not move it, so with clicks at t, t+400
            // and t+1000 ms the second is dropped and the third runs.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (isThrottleFirst && now - mLastClickTime < CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = now;
                clickCommand.execute();
            }
        });
    }
}
