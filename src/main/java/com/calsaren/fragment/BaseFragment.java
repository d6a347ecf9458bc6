/*
 * Declares an empty abstract class with no fields or methods, holding no state.
 */
package com.calsaren.fragment;

public abstract class BaseFragment {
}
