package com.calsaren.listener;

/**
 * The web view's url listener: the client reports a page start as entered text and a page finish
 * as cleared text (TextActionListener).
 */
public interface OnUrlChangedListener extends TextActionListener {
	void onAddressChanged(String url);

	void onPageLoaded(String url);

	@Override
	default void onTextEntered(String entered) {
		onAddressChanged(entered);
	}

	@Override
	default void onTextCleared(String cleared) {
		onPageLoaded(cleared);
	}
}
