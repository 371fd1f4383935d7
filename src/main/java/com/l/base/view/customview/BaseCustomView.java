/*
 * Inflates a data-binding layout into the view itself when it is built, and later shows a view
 * model through that layout. setDataViewModel stores the model, passes it to the layout through
 * the subclass, wires clicks only for row models and then flushes the bindings. The click handlers
 * forward to the BaseItemViewModel together with its stored position.
 */
package com.l.base.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.l.base.view.BaseItemViewModel;
import com.l.base.view.BaseMvvmViewModel;

/**
 * A view that inflates its data-binding layout into itself and shows one view model.
 * List rows hand clicks and long clicks on to their BaseItemViewModel.
 *
 * @param <B>  binding of the layout given by getLayoutId
 * @param <VM> the view model shown
 */
public abstract class BaseCustomView<B extends ViewDataBinding, VM extends BaseMvvmViewModel> extends FrameLayout
        implements View.OnClickListener, View.OnLongClickListener {

    public B dataBinding;
    protected VM viewModel;

    public BaseCustomView(Context context) {
        super(context);
        init();
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Runs from every constructor, before a subclass's constructor body, so getLayoutId must
        // not rely on subclass fields set there. Returning 0 inflates nothing and leaves
        // dataBinding null.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // With attachToParent set to true, the inflated layout becomes this FrameLayout's
            // child.
            dataBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), layoutId, this, true);
        }
    }

    /**
     * 布局文件 (a data-binding layout)
     */
    protected abstract int getLayoutId();

    /**
     * 把ViewModel交给布局
     */
    protected abstract void setViewModel(VM viewModel);

    public void setDataViewModel(VM viewModel) {
        this.viewModel = viewModel;
        setViewModel(viewModel);
        // Listeners are set only for row models; once set, they stay set if a later model is not a
        // row, and then the handlers do nothing.
        if (viewModel instanceof BaseItemViewModel) {
            setOnClickListener(this);
            setOnLongClickListener(this);
        }
        if (dataBinding != null) {
            // Applies the new values at once instead of on the next frame, so a reused row shows
            // the new model's data immediately.
            dataBinding.executePendingBindings();
        }
    }

    @Override
    public void onClick(View v) {
        if (viewModel instanceof BaseItemViewModel) {
            BaseItemViewModel item = (BaseItemViewModel) viewModel;
            item.OnItemViewClick(item.position.get());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (viewModel instanceof BaseItemViewModel) {
            return ((BaseItemViewModel) viewModel).OnItemViewLongClick(v);
        }
        // False marks the long click as not consumed.
        return false;
    }
}
