package com.l.base.view;

import androidx.lifecycle.ViewModel;

/**
 * Base of the view models. Subclasses release their models in clearModel, which runs when the
 * view model is cleared.
 */
public abstract class BaseMvvmViewModel extends ViewModel {

    public BaseMvvmViewModel() {
    }

    /**
     * 释放数据模型
     */
    protected abstract void clearModel();

    @Override
    protected void onCleared() {
        super.onCleared();
        clearModel();
    }
}
