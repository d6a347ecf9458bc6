/*
 * Wraps a view that is itself a Toolbar, so root and toolbar refer to the same object.
 */
package com.calsaren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding implements ViewBinding {
    public final Toolbar root;

    public final Toolbar toolbar;

    public ToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
        this.root = rootView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public Toolbar getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // A null rootView throws before the cast is tried.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup happens; the cast throws ClassCastException when rootView is not a
        // Toolbar.
        Toolbar toolbar = (Toolbar) rootView;

        return new ToolbarBinding((Toolbar) rootView, toolbar);
    }
}
