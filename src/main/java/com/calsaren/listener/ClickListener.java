/*
 * Reports a click on an item by its position index.
 */
package com.calsaren.listener;

public interface ClickListener {
	void onItemClick2(int position);
}
