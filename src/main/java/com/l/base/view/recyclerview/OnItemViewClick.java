/*
 * Callback that receives the bound index of a clicked list row.
 */
package com.l.base.view.recyclerview;

/**
 * 列表项点击回调
 */
public interface OnItemViewClick {
    void onClick(int position);
}
