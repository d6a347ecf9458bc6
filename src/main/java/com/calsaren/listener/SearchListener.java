/*
 * Search screen contract: the host reports loading and visibility, exposes the search word, type
 * and arguments, and opens a filter screen. It also receives scroll, submit, menu-change and clear
 * events. SearchListenerDefaults lets callers omit searchType by means of a bit mask.
 */
package com.calsaren.listener;

import android.os.Bundle;

import com.calsaren.bean.NewSearchMenu;

import java.util.ArrayList;

public interface SearchListener extends BaseListener {
	void showLoading(boolean loading);
	void hideKeyboard();
	boolean isSearchEnabled();
	String getSearchWord();
	void setSearchWord(String word);
	void showFilterFragment(ArrayList keys, ArrayList labels, String extraInfo, int searchType);

	void onSearchScrolled(int lastVisibleItem, int dy);
	String getSearchType();

	void onSearchSubmitted(String newSearch, String searchType);

	Bundle getSearchArguments();
	void onSearchMenuChanged(int index, NewSearchMenu items);
	void onSearchCleared();
	void setSearchVisible(boolean visible);

	/**
	 * Static helper that rebuilds a full showFilterFragment call from a mask of omitted arguments.
	 */
	abstract class SearchListenerDefaults {
		// searchType defaults to -1 when bit 8 of defMask is set
		@SuppressWarnings("unused")
		public static void showFilterFragment(SearchListener receiver, ArrayList keys, ArrayList labels, String extraInfo, int searchType, int defMask, Object defMarker) {
			// A non-null defMarker always throws, so callers must pass null here.
			if (defMarker != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showFilterFragment");
			}
			// Only value 8 of the mask is tested. defMask 8 or 12 gives -1, since 8&8 and 12&8 are
			// both non-zero. defMask 0 or 4 passes searchType through unchanged.
			receiver.showFilterFragment(keys, labels, extraInfo, (defMask & 8) != 0 ? -1 : searchType);
		}
	}
}
