/*
 * Callbacks for an area picker: loading started, loading failed, an area selected, the level
 * changed, and a check toggle that also carries a boolean prev.
 */
package com.calsaren.listener;

import com.calsaren.bean.AreaDB;

public interface AreaListener {
	void onAreaLoading();

	void onAreaLoadFailed();

	void onAreaSelected(AreaDB area);

	void onAreaLevelChanged(int level);

	void onAreaChecked(boolean prev, AreaDB area);
}
