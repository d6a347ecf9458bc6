package com.calsaren.listener;

/**
 * An adapter of ranked best deals: how many rows carry a rank badge, and the category title.
 */
public interface OnBestDealListener {
	int getCount();

	String getTitle();
}
