/*
 * An AreaDB built from a name, a view type and an initial selected state, adding nothing of its
 * own.
 */
package com.calsaren.bean

class FilterLocationRow(
    aname: String, viewType: Int,
    isSelected: Boolean
) : AreaDB(aname, viewType, isSelected)
