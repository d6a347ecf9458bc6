/*
 * Paging contract: the current page index, a request for more data, whether more remains, and a
 * refresh.
 */
package com.calsaren.listener;

public interface PagingListener {
	int getPageIndex();

	void setPageIndex(int position);

	void onLoadMore();

	boolean hasMore();

	void onRefresh();
}
