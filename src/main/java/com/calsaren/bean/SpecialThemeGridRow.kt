/*
 * A GridRow built from a view type that also carries billLogMid.
 */
package com.calsaren.bean

class SpecialThemeGridRow : GridRow {

    var billLogMid: String? = null

    constructor(viewType: Int) : super(viewType) {}
}
