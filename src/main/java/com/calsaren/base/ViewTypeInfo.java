/*
 * Serializable holder pairing a view type with a view rank, both plain ints reached through final
 * accessors.
 */
package com.calsaren.base;

import java.io.Serializable;

public class ViewTypeInfo implements Serializable {
    private int viewRank;
    private int viewType;

    /**
     * Only the type is set here, so viewRank starts at 0.
     */
    public ViewTypeInfo(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Leaves both viewType and viewRank at 0.
     */
    public ViewTypeInfo() {
    }

    public final int getViewRank() {
        return this.viewRank;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final void setViewRank(int viewRank) {
        this.viewRank = viewRank;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
