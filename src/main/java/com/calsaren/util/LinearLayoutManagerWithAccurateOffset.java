/*
 * Vertical LinearLayoutManager that records each laid-out item's height by adapter position and
 * sums those heights to report the scroll offset. When cachedItemCount is positive, it stops
 * recording once that many heights are stored and never sums past that many items.
 */
package com.CalsaRen.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public class LinearLayoutManagerWithAccurateOffset extends LinearLayoutManager {
	private SparseIntArray heightCache = new SparseIntArray();
	private int cachedItemCount = 0;

	public LinearLayoutManagerWithAccurateOffset(Context context) {
		super(context, LinearLayoutManager.VERTICAL, false);
	}

	public LinearLayoutManagerWithAccurateOffset(Context context, int cachedItemCount) {
		super(context, LinearLayoutManager.VERTICAL, false);
		this.cachedItemCount = cachedItemCount;
	}

	public int getAccurateOffset() {
		if(getChildCount() == 0) {
			return 0;
		}

		int firstVisiblePos = findFirstVisibleItemPosition();
		View v = findViewByPosition(firstVisiblePos);
		int offset = 0;
		int loopCount = firstVisiblePos;

		// Beyond the capped range the result is only the sum of the first cachedItemCount heights,
		// with no partial-item term. Example: heights 100, 120 and 80, first visible position 3,
		// top at y=-30. Uncapped this gives 30+300=330; with cachedItemCount 2 it gives 220.
		// Positions never laid out count as 0.
		if(cachedItemCount > 0 && firstVisiblePos >= cachedItemCount) {
			loopCount = cachedItemCount;
		}else{
			offset = (int)-v.getY();
		}

		for(int i=0;i<loopCount;i++) {
			offset += heightCache.get(i, 0);
		}

		return offset;
	}

	@Override
	public void onLayoutCompleted(RecyclerView.State state) {
		super.onLayoutCompleted(state);
		if(cachedItemCount == 0 || (cachedItemCount > 0 && heightCache.size() < cachedItemCount)) {
			for(int i=0;i<getChildCount();i++) {
				View v = getChildAt(i);
				heightCache.put(getPosition(v), v.getHeight());
			}
		}
	}
}
