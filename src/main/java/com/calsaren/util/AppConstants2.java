/*
 * Declares no members; because it is abstract, it cannot be instantiated.
 */
package com.calsaren.util;

public abstract class AppConstants2 {
}
