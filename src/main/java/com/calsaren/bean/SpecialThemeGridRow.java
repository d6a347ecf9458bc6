/*
 * A GridRow with a view type that also carries a billLogMid string.
 */
package com.CalsaRen.bean;

public class SpecialThemeGridRow extends GridRow {
	public String billLogMid;

	public SpecialThemeGridRow(int viewType) {
		super(viewType);
	}
}
