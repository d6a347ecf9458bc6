/*
 * Response wrapping a code, a message and the list of swipe event items.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class EventSwipeVo {
	public String code;
	public String msg;
	public ArrayList<EventData> swipe_list;
}
