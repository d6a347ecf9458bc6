/*
 * Keeps a PresenterView reference that subclasses reach through getView while it is attached.
 */
package com.calsaren.base.presenter;

import androidx.annotation.NonNull;

public abstract class BasePresenter {
    public PresenterView view;

    public BasePresenter(@NonNull PresenterView presenterView) {
        this.view = presenterView;
    }

    public final PresenterView getView() {
        return this.view;
    }

    public final boolean hasView() {
        return this.view != null;
    }

    /**
     * After this call getView returns null and hasView is false, so hasView is the check before
     * using the view.
     */
    public void detachView() {
        this.view = null;
    }
}
