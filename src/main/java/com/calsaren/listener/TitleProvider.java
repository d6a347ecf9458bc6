/*
 * Supplies a title string together with a count for display.
 */
package com.calsaren.listener;

public interface TitleProvider {
	String getTitle();
	int getCount();
}
