/*
 * Filter callbacks: selecting an item hands over a PositionListener so the receiver can report
 * back. Position, range and reset events follow, plus getters for the current filter index and
 * name.
 */
package com.calsaren.listener;

public interface FilterListener extends BaseListener {
	void onFilterItemSelected(int index, PositionListener positionListener);
	void onFilterPositionChanged(int index);
	void onFilterRangeChanged(int new_min, int new_max);
	void onReset();

	int getFilterIndex();
	String getFilterName();
}
