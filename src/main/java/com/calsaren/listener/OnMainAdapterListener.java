package com.calsaren.listener;

/**
 * A main list listener that also wants to know which header rows the adapter shows.
 */
public interface OnMainAdapterListener extends BaseListener {
	void onScrolled(int type, int position);
}
