/*
 * Holds one list row's data and its index, and forwards the row's click and long click to
 * listeners set on it. BaseAdapter writes the index into position on every bind and BaseCustomView
 * calls the two click methods, so a listener receives the row's index as last bound.
 */
package com.l.base.view;

import android.view.View;

import androidx.databinding.ObservableInt;

import com.l.base.view.recyclerview.OnItemViewClick;
import com.l.base.view.recyclerview.OnItemViewLongClick;

/**
 * View model of one list row.
 *
 * @param <D> the row's data
 */
public class BaseItemViewModel<D> extends BaseMvvmViewModel {

    /**
     * 列表项数据
     */
    public D data;

    /**
     * 列表项在列表中的位置
     */
    public ObservableInt position = new ObservableInt();

    /**
     * Both listeners are optional: with none set, a click does nothing and a long click returns
     * false.
     */
    protected OnItemViewClick mItemViewClick;
    protected OnItemViewLongClick mItemViewLongClick;

    public BaseItemViewModel() {
    }

    public BaseItemViewModel(D data) {
        this.data = data;
    }

    public void setListener(OnItemViewClick listener) {
        this.mItemViewClick = listener;
    }

    public void setLongListener(OnItemViewLongClick longListener) {
        this.mItemViewLongClick = longListener;
    }

    /**
     * 列表项点击
     */
    public void OnItemViewClick(int position) {
        if (mItemViewClick != null) {
            mItemViewClick.onClick(position);
        }
    }

    /**
     * 列表项长按; false leaves the event unconsumed when nobody listens.
     */
    public boolean OnItemViewLongClick(View view) {
        if (mItemViewLongClick != null) {
            // The index comes from the position field, so it is only as current as the last bind.
            return mItemViewLongClick.OnLongClick(position.get(), view);
        }
        return false;
    }

    @Override
    protected void clearModel() {
    }
}
