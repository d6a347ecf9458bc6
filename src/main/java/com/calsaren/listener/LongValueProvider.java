/*
 * Supplies an elapsed time as a long whenever a caller asks for it.
 */
package com.calsaren.listener;

public interface LongValueProvider {
	long getElapsedTime();
}
