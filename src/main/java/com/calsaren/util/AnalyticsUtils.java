/*
 * initialize() has an empty body, so calling it performs no work.
 */
package com.calsaren.util;

public abstract class AnalyticsUtils {

	public static void initialize() {
	}
}
