package com.calsaren.activity;

/**
 * Declares an empty abstract class with no fields or methods, holding no state.
 */
public abstract class CartActivityBase {
}
