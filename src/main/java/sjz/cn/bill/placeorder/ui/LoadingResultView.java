/*
 * LinearLayout that inflates layout_loading_result_view into itself, sends taps on its ll_root
 * child to an optional CallBack, and records a result type restricted by the ResultType
 * annotation. Every constructor goes through initView, which wires the click handler and sets the
 * type to LOADING_RESULT_NO_DATA.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.R;

/**
 * 加载结果的视图，包括分类，无数据，网络错误，加载超时重新
 */

public class LoadingResultView extends LinearLayout {
    public static final int LOADING_RESULT_TIME_OUT = 0;
    public static final int LOADING_RESULT_NO_DATA = 1;
    public static final int LOADING_RESULT_NET_ERROR = 2;
    public static final int LOADING_RESULT_ERROR = 3;

    /**
     * SOURCE retention means the annotation only guides lint checks while building; at run time
     * setResult accepts any int.
     */
    @IntDef({LOADING_RESULT_TIME_OUT, LOADING_RESULT_NO_DATA, LOADING_RESULT_NET_ERROR, LOADING_RESULT_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {}
    private LinearLayout mRootLayout;
    private Context mContext;

    public LoadingResultView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Starts at NO_DATA and is set to NO_DATA again by initView; setResult is the only other place
     * that writes it.
     */
    @ResultType
    int mType = LOADING_RESULT_NO_DATA;

    private void initView(Context context) {
        mContext = context;
        // Passing this as the parent attaches the inflated children directly to this view, which
        // is why findViewById on the next line can find ll_root.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_result_view,this);
        mRootLayout = findViewById(R.id.ll_root);
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用回调增加点击功能
                if (callBack != null) {
                    callBack.onCallBack();
                }
            }
        });
        setResult(LOADING_RESULT_NO_DATA);

    }

    /**
     * Null until setCallBack is called, so taps on ll_root do nothing before then. The click
     * handler reads this field on every tap, so a later setCallBack takes effect without
     * re-wiring.
     */
    CallBack callBack;

    /**
     * 设置点击事件
     * @param callBack
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    public interface CallBack{
        void onCallBack();
    }

    /**
     * 设置状态结果
     * @param status
     */
    public void setResult(@ResultType  int status){
        // Only records the value; the annotation limits callers to the four LOADING_RESULT
        // constants.
        mType = status;
    }

}
