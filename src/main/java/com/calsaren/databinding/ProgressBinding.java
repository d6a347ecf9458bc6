/*
 * Holds a root view and a required progress view found by id inside it. bind looks up the child;
 * if it is absent it throws a NullPointerException naming the id's resource name. Otherwise it
 * wraps root and child, leaving the root's type unchecked.
 */
package com.calsaren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.CalsaRen.R;
import com.calsaren.view.CoochaProgressView;

public final class ProgressBinding implements ViewBinding {
    public final CoochaProgressView progressView;

    public final View root;

    public ProgressBinding(@NonNull View rootView, @NonNull CoochaProgressView progressView) {
        this.root = rootView;
        this.progressView = progressView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.progress_loading;
            CoochaProgressView progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            return new ProgressBinding(rootView, progressView);
        }
        // Reached only through the break, with id still holding the id of the missing child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
