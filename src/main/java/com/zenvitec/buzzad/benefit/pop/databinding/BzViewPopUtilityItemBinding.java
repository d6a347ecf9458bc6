/*
 * Binds the utility-item layout, whose root is itself an ImageView. inflate() and bind() both
 * return a binding that holds that single view and look up no children.
 */
package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;

public final class BzViewPopUtilityItemBinding implements ViewBinding {
  public final ImageView rootView;

  public BzViewPopUtilityItemBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BzViewPopUtilityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzViewPopUtilityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true needs a non-null parent, because the view is added here after
    // inflation rather than by the inflater.
    View root = inflater.inflate(R.layout.bz_view_pop_utility_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzViewPopUtilityItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView must be an ImageView, or this cast throws ClassCastException. A null root is
    // rejected just above with the message rootView.
    return new BzViewPopUtilityItemBinding((ImageView) rootView);
  }
}
