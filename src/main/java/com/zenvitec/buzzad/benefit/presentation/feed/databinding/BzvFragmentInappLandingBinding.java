/*
 * Binds the in-app landing screen layout: a FrameLayout root with back and option ImageViews, a
 * title TextView, a progressbarBackground view and a FrameLayout named webViewFragmentContainer.
 * Inflation and direct binding both go through bind. bind resolves all five children by ID in a
 * fixed order and fails on the first one absent, so a constructed binding has every field set.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public final class BzvFragmentInappLandingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView optionButton;

  @NonNull
  public final View progressbarBackground;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout webViewFragmentContainer;

  public BzvFragmentInappLandingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView optionButton,
      @NonNull View progressbarBackground, @NonNull TextView title,
      @NonNull FrameLayout webViewFragmentContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.optionButton = optionButton;
    this.progressbarBackground = progressbarBackground;
    this.title = title;
    this.webViewFragmentContainer = webViewFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzvFragmentInappLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzvFragmentInappLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind expects to receive.
    View root = inflater.inflate(R.layout.bzv_fragment_inapp_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzvFragmentInappLandingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order backButton, optionButton, progressbarBackground, title,
    // webViewFragmentContainer. If both title and backButton were absent, the break happens at
    // backButton, and only that name reaches the exception.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = (ImageView) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.optionButton;
      ImageView optionButton = (ImageView) rootView.findViewById(id);
      if (optionButton == null) {
        break missingId;
      }

      id = R.id.progressbarBackground;
      // Found as a plain View with no cast, so any view type under this ID is accepted.
      View progressbarBackground = rootView.findViewById(id);
      if (progressbarBackground == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webViewFragmentContainer;
      FrameLayout webViewFragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (webViewFragmentContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type passes every lookup but throws
      // ClassCastException here.
      return new BzvFragmentInappLandingBinding((FrameLayout) rootView, backButton, optionButton,
          progressbarBackground, title, webViewFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
