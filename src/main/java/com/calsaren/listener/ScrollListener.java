/*
 * Adds scroll position and delta, and loading-state changes, to the base callbacks.
 */
package com.calsaren.listener;

public interface ScrollListener extends BaseListener {
	void onScrolled(int lastVisibleItem, int dy);
	void onLoadingChanged(boolean loading);
}
