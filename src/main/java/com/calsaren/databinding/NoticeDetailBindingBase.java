/*
 * Abstract data binding holding the notice detail views: a date TextView, a subject TextView and a
 * WebView for content. It also keeps an optional toolbar binding and the SharedViewModel variable.
 * Subclasses pass these in a fixed order (toolbar, date, subject, content) after the component,
 * root and local field count that go to ViewDataBinding.
 */
package com.calsaren.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.calsaren.data.SharedViewModel;

public abstract class NoticeDetailBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView dateView;

  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final TextView subjectView;

  @NonNull
  public final WebView contentView;

  public SharedViewModel viewModel;

  public NoticeDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ToolbarBinding toolbarBinding, TextView dateView, TextView subjectView, WebView contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarBinding = toolbarBinding;
    this.dateView = dateView;
    this.subjectView = subjectView;
    this.contentView = contentView;
  }
}
