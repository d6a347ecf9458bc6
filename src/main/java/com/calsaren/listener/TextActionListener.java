/*
 * Reports text that was entered, and text that was cleared, each passed as a string.
 */
package com.calsaren.listener;

public interface TextActionListener {
	void onTextEntered(String entered);
	void onTextCleared(String cleared);
}
