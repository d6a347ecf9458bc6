/*
 * Two callbacks that several listeners here extend: an item change, identified by a group index, a
 * data index and its text, and a cancel.
 */
package com.calsaren.listener;

public interface BaseListener {
	void onItemChanged(int groupIdx, int dataIdx, String item);
	void onCancel();
}
