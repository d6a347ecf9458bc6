/*
 * Reports that the selected index has changed to a new value.
 */
package com.calsaren.listener;

public interface IndexListener {
	void onIndexChanged(int index);
}
