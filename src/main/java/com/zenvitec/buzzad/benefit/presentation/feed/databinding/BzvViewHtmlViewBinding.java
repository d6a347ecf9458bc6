/*
 * Binds the HTML view layout, a ConstraintLayout root containing an HtmlAdView. Both inflate
 * overloads delegate to bind. bind resolves the HtmlAdView by ID and returns it with the root, or
 * throws a NullPointerException naming the missing ID.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView;

public final class BzvViewHtmlViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as HtmlAdView, so callers reach its own methods directly without casting.
   */
  @NonNull
  public final HtmlAdView htmlView;

  public BzvViewHtmlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull HtmlAdView htmlView) {
    this.rootView = rootView;
    this.htmlView = htmlView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzvViewHtmlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzvViewHtmlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzv_view_html_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzvViewHtmlViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.htmlView;
      // findViewById searches the root and all its descendants, so htmlView need not be a direct
      // child of the root.
      HtmlAdView htmlView = (HtmlAdView) rootView.findViewById(id);
      if (htmlView == null) {
        break missingId;
      }

      return new BzvViewHtmlViewBinding((ConstraintLayout) rootView, htmlView);
    }
    // id still holds R.id.htmlView here, the only lookup made, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
