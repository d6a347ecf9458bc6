/*
 * Row carrying an int error type, 0 until setErrorType is called; the field is also public for
 * direct access.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class FilterLocationErrorRow extends BaseItem {
	public int errorType;
	
	public FilterLocationErrorRow(int viewType) {
		super(viewType);
	}
	
	public int getErrorType() {
		return errorType;
	}
	
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
}
