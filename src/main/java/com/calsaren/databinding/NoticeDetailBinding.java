/*
 * Data binding for the notice detail screen. The constructor maps the root's views into a
 * seven-slot array. Slot 0 is the root layout and slot 1 the toolbar; slots 2 and 3, when present,
 * are bound as progress and floating layouts, and slots 4 to 6 are the subject, date and content
 * views handed to NoticeDetailBindingBase. dirtyFlags tracks pending work under the instance lock:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is nonzero.
 */
package com.calsaren.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.CalsaRen.R;
import com.calsaren.data.SharedViewModel;

public class NoticeDetailBinding extends NoticeDetailBindingBase {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps view ids to array slots: toolbar 1, subject 4, date 5, content 6.
   */
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final RelativeLayout rootLayout;

  public final ProgressBinding progressBinding;

  public final FloatingLayoutBinding floatingLayoutBinding;

  /**
   * Starts with all bits set at -1; the constructor's invalidateAll then sets it to 2.
   */
  public long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.tv_notice_detail_subject, 4);
    sViewsWithIds.put(R.id.tv_notice_detail_date, 5);
    sViewsWithIds.put(R.id.wb_notice_detail_content, 6);
  }

  public NoticeDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a seven-element array from the root, using sViewsWithIds to place the
    // id-tagged views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public NoticeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 5 goes in as the date and slot 4 as the subject, matching the base constructor's
    // parameter order; a null slot 1 leaves toolbarBinding null.
    super(bindingComponent, root, 0,
        bindings[1] != null ? ToolbarBinding.bind((View) bindings[1]) : null,
        (TextView) bindings[5], (TextView) bindings[4], (WebView) bindings[6]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root layout's tag once mapping is done; setRootTag below then records this
    // binding on root.
    this.rootLayout.setTag(null);
    this.progressBinding = bindings[2] != null ? ProgressBinding.bind((View) bindings[2]) : null;
    this.floatingLayoutBinding =
        bindings[3] != null ? FloatingLayoutBinding.bind((View) bindings[3]) : null;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false: no observable fields are tracked, matching the local field count of 0 passed
    // to super.
    return false;
  }

  public void setViewModel(@Nullable SharedViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void executeBindings() {
    // No expressions are evaluated here; running only marks the binding clean.
    synchronized (this) {
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value makes hasPendingBindings return true until the next executeBindings.
      this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // variable id 1 is "viewmodel"
    if (1 == variableId) {
      // A value that is not a SharedViewModel throws ClassCastException here; setViewModel only
      // stores it and leaves dirtyFlags unchanged.
      setViewModel((SharedViewModel) variable);
      return variableSet;
    }
    // Any id other than 1 is reported as not handled.
    variableSet = false;
    return variableSet;
  }
}
