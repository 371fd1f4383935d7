package com.l.base.view.recyclerview;

import android.view.View;

/**
 * 列表项长按回调; return true when the long click was consumed.
 */
public interface OnItemViewLongClick {
    boolean OnLongClick(int position, View view);
}
