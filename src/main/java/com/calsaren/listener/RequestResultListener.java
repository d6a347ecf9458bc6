/*
 * Adds success and failure text results to the shared item-change and cancel pair.
 */
package com.calsaren.listener;

public interface RequestResultListener extends BaseListener {
	void onRequestSuccess(String result);
	void onRequestFailure(String failure);
}
