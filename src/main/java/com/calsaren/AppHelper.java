/*
 * Declares an empty abstract class with no fields or methods, so it holds no state.
 */
package com.calsaren;

public abstract class AppHelper {
}
