/*
 * Declares no members; because it is abstract, it cannot be instantiated.
 */
package com.calsaren.util;

@SuppressWarnings("unused")
public abstract class ViewUtils {
}
