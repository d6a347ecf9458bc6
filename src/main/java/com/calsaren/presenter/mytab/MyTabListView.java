/*
 * Presenter-facing view for a tab list: it toggles loading, error, empty and refresh states, shows
 * or clears products, opens a deal or a shop, and reports paging and the tab title.
 */
package com.calsaren.presenter.mytab;

import com.calsaren.base.presenter.PresenterView;
import com.calsaren.bean.ClickShopData;
import com.calsaren.bean.NewSocialTopVo;

import java.util.ArrayList;

public interface MyTabListView extends PresenterView {
	void setLoadingVisible(boolean visible);

	void setErrorVisible(boolean visible);

	void setRefreshing(boolean refreshing);

	void showProductList(ArrayList products);

	void clearList();

	void showDealProduct(NewSocialTopVo.DealProduct item, String tag);

	void showShopClick(ClickShopData data);

	boolean hasMoreItems();

	String getTabTitle();

	void setEmptyVisible(boolean visible);

	void refreshList();
}
