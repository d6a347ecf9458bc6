/*
 * Reports changes to a title, subtitle and tag, and an empty state.
 */
package com.calsaren.listener;

public interface TextEventListener {
	void onTitleChanged(String title);
	void onSubtitleChanged(String subtitle);
	void onTagChanged(String tag);
	void onEmpty();
}
