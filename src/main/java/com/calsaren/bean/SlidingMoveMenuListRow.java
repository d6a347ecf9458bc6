/*
 * A BaseItem row with a view type and two boolean flags, both false until set. The getters and
 * setters only read and write these flags, with no other effect.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SlidingMoveMenuListRow extends BaseItem {
	private boolean isAttendanceCheckMenu = false;
	private boolean isEvent = false;

	public SlidingMoveMenuListRow(int viewType) {
		super(viewType);
	}

	public boolean isAttendanceCheckMenu() {
		return isAttendanceCheckMenu;
	}

	public boolean isEvent() {
		return isEvent;
	}

	public void setAttendanceCheckMenu(boolean attendanceCheckMenu) {
		isAttendanceCheckMenu = attendanceCheckMenu;
	}

	public void setEvent(boolean event) {
		isEvent = event;
	}
}
