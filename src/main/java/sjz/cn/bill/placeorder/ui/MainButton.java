/*
 * RelativeLayout button that inflates button_main and gives the tv_hint text view its text, size
 * and color from XML attributes. On touch down it widens the v_pressed overlay from 0 to the
 * button's full width over 300 ms. On touch up it stops that and shrinks the overlay back to 0
 * over 100 ms. Both animators write the overlay's current width into lastWidth, which lets the
 * shrink start from wherever the grow stopped.
 */
package sjz.cn.bill.placeorder.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import sjz.cn.bill.placeorder.R;

public class MainButton extends RelativeLayout {
    TextView mtvHint;
    View mvPressed;

    public MainButton(Context context) {
        super(context);
        initView(context,null);
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public MainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index into R.styleable.MainButton: 0 is text, 1 is color and 2 is
        // size. The one-argument constructor passes null attrs, so each read falls back to its
        // default.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.MainButton,0,0);
        LayoutInflater.from(context).inflate(R.layout.button_main,this,true);


        CharSequence text = array.getText(0);
        // getDimension returns this default unchanged, so with no size attribute the text is 16
        // pixels, not 16 sp.
        float textSize = array.getDimension(2, 16);
        int textColor = array.getColor(1, ContextCompat.getColor(context,R.color.white));

        mtvHint = findViewById(R.id.tv_hint);
        // XML text replaces the layout's own text only when it is non-empty; size and color are
        // always applied.
        if(!TextUtils.isEmpty(text)){
            mtvHint.setText(text);
        }
        mtvHint.getPaint().setTextSize(textSize);
        mtvHint.setTextColor(textColor);
        // recycle must come after the last read from array, because the TypedArray cannot be used
        // once it is recycled.
        array.recycle();

        mvPressed = findViewById(R.id.v_pressed);

    }

    private boolean isPress = false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                isPress = true;
                startAnim();
                break;
            case MotionEvent.ACTION_UP:
                cancelAnimation();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * va grows the overlay on press and vaCancel shrinks it on release. lastWidth is the overlay
     * width from the latest update of either animator.
     */
    ValueAnimator va;
    ValueAnimator vaCancel;
    int lastWidth = 0;
    private void cancelAnimation() {
        if(va!=null){
            va.cancel();
        }
        // For example, if the press animation had reached 120 px when the finger lifted, va is
        // cancelled there and vaCancel animates from 120 to 0 over 100 ms.
        vaCancel = ValueAnimator.ofInt(lastWidth,0);
        vaCancel.setDuration(100);
        vaCancel.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatorValue =(Integer) valueAnimator.getAnimatedValue();
                // Changing the width in the existing layout params has no visible effect until
                // requestLayout below asks for a new layout pass.
                mvPressed.getLayoutParams().width = animatorValue;
                lastWidth = animatorValue;
                mvPressed.requestLayout();
            }
        });
        vaCancel.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        vaCancel.start();
    }

    private void startAnim(){
        // The target is the button's width at the moment of the press, so on a 300 px wide button
        // the overlay grows from 0 to 300 px over 300 ms. Before the view is laid out, getWidth is
        // 0 and the overlay stays at 0.
        va = ValueAnimator.ofInt(0,getWidth());
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatorValue =(Integer) valueAnimator.getAnimatedValue();
                mvPressed.getLayoutParams().width = animatorValue;
                lastWidth = animatorValue;
                mvPressed.requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        va.start();
    }
}
