/*
 * Binds the daily reward toast layout, a LinearLayout root with one message TextView. Both inflate
 * overloads end in bind, which finds the message view once and exposes it with the root, so
 * callers can set the text without searching the hierarchy.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public final class BzvFragmentFeedDailyRewardToastBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView messageTextView;

  public BzvFragmentFeedDailyRewardToastBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzvFragmentFeedDailyRewardToastBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzvFragmentFeedDailyRewardToastBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzv_fragment_feed_daily_reward_toast, parent, false);
    // Adding the view here rather than in the inflater call means bind runs on the same
    // detached-or-attached root either way. parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzvFragmentFeedDailyRewardToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.messageTextView;
      TextView messageTextView = (TextView) rootView.findViewById(id);
      // With only one required view, reaching the throw below means messageTextView was absent. id
      // still holds its ID, and getResourceName turns it into the name shown in the message.
      if (messageTextView == null) {
        break missingId;
      }

      return new BzvFragmentFeedDailyRewardToastBinding((LinearLayout) rootView, messageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
