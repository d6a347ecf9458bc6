/*
 * Maps layout resource ids and layout tags to data-binding classes for the one layout this mapper
 * knows, activity_notice_detail. layoutIds turns a resource id into a small local number.
 * getDataBinder switches on that number, checks the root view's tag and builds a
 * NoticeDetailBinding. getLayoutId runs the reverse lookup from tag to resource id, and
 * convertBrIdToString names binding variable ids. collectDependencies returns the base adapters
 * mapper as its one dependency.
 */
package com.calsaren;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.CalsaRen.R;
import com.calsaren.databinding.NoticeDetailBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.activity_notice_detail, 1);
    }

    public abstract static class BrIdMap {
        public static final SparseArray brIdNames = new SparseArray(2);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "viewmodel");
        }
    }

    public abstract static class LayoutIdMap {
        public static final HashMap layoutIdByTag = new HashMap(1);

        static {
            layoutIdByTag.put("layout/activity_notice_detail_0", R.layout.activity_notice_detail);
        }
    }

    @Override
    public List collectDependencies() {
        List<androidx.databinding.library.baseAdapters.DataBinderMapperImpl> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an id it does not hold, so any other layout skips the
        // block and yields null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root has no tag is an error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // The tag must match this exact string; any other tag, for example one ending
                    // in _1, throws IllegalArgumentException.
                    if ("layout/activity_notice_detail_0".equals(tag)) {
                        return new NoticeDetailBinding(mapperComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_notice_detail is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View[] views, int layoutId) {
        // Returns null for a null or empty array, an unknown layout, or a first view that has a
        // tag; only a known layout whose first view lacks a tag throws.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag, or one absent from layoutIdByTag, both give 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = (Integer) LayoutIdMap.layoutIdByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids other than 0 and 1 return null.
        return (String) BrIdMap.brIdNames.get(localId);
    }
}
