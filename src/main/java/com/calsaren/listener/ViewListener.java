/*
 * Reports a child view click with its position and badge index, and size changes given as section
 * size and list maximum.
 */
package com.calsaren.listener;

import android.view.View;

public interface ViewListener {
	void onChildClick(View view, int position, int badgeIndex);
	void onSizeChanged(int sectionSize, int listMax);
}
