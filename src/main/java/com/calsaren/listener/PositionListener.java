/*
 * Reports the position chosen after a selection request.
 */
package com.calsaren.listener;

public interface PositionListener {
	void onPositionSelected(int position);
}
