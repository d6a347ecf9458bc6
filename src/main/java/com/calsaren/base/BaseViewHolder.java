package com.calsaren.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calsaren.util.ImageLoader2;

/**
 * Base of every list holder: inflates its layout into the parent and keeps the adapter that made it.
 * Subclasses bind one item of type T in bindItem.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private final BaseRecyclerAdapter adapter;
    private final Context context;
    protected ImageLoader2 dealHelper;

    public BaseViewHolder(BaseRecyclerAdapter adapter, ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        this.adapter = adapter;
        this.context = parent.getContext();
        // Made here, not on first use: Kotlin subclasses read the field dealHelper directly.
        this.dealHelper = new ImageLoader2(context);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public Context getContext() {
        return context;
    }

    /** The image loader of the holder. */
    public ImageLoader2 getDealHelper() {
        if (dealHelper == null) {
            dealHelper = new ImageLoader2(context);
        }
        return dealHelper;
    }

    public void setDealHelper(ImageLoader2 dealHelper) {
        this.dealHelper = dealHelper;
    }

    public void bindItem(T item, int position) {
    }
}
