package com.l.base.model;

/**
 * Callbacks a model sends to whoever listens to it (usually a view model). The data arguments are
 * optional, so a model may report with just (this).
 */
public interface IBaseModelListener {

    void onLoadSuccess(BaseMvvmModel model, Object... data);

    void onLoadFailed(BaseMvvmModel model, Object... data);

    void onFinished(BaseMvvmModel model);
}
