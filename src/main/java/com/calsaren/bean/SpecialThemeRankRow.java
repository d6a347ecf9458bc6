/*
 * List row carrying a rank number plus its constructor-given view type.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class SpecialThemeRankRow extends ViewTypeInfo {
    public int rank;

    public SpecialThemeRankRow(int viewType) {
        super(viewType);
    }
}
