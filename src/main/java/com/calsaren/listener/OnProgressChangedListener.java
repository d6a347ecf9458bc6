package com.calsaren.listener;

/**
 * The web view's progress listener: the chrome client reports the progress through ClickListener.
 */
public interface OnProgressChangedListener extends ClickListener {
	void onProgressChanged(int progress);

	@Override
	default void onItemClick2(int position) {
		onProgressChanged(position);
	}
}
