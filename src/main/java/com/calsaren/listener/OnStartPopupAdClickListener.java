package com.calsaren.listener;

/**
 * Implemented by the activity that shows a start or finishing popup ad; the dialog reports the
 * index of the action taken.
 */
public interface OnStartPopupAdClickListener {
	void onIndexChanged(int index);
}
