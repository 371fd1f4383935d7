package com.l.base.model;

import java.lang.ref.WeakReference;

/**
 * Base of the data models. The listener is held weakly, so a model that outlives its screen does
 * not keep the view model alive.
 *
 * @param <T> the view model the model works for
 */
public abstract class BaseMvvmModel<T> {

    protected WeakReference<IBaseModelListener> mListener;

    public BaseMvvmModel(IBaseModelListener listener) {
        if (listener != null) {
            mListener = new WeakReference<>(listener);
        }
    }
}
