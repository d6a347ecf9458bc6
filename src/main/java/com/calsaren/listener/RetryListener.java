/*
 * Adds a retry request and an error message to the shared base callbacks.
 */
package com.calsaren.listener;

public interface RetryListener extends BaseListener {
	void onRetry();
	void onErrorMessage(String message);
}
