/*
 * Reports a changed integer value, passed under the name degree.
 */
package com.calsaren.listener;

public interface ValueListener {
	void onValueChanged(int degree);
}
