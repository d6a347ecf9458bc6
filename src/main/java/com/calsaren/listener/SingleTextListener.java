/*
 * Delivers a single text result to the receiver.
 */
package com.calsaren.listener;

public interface SingleTextListener {

	void onTextResult(String result);
}
