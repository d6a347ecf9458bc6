/*
 * Adds nothing to BaseListener; implementers get only the item-change and cancel callbacks.
 */
package com.calsaren.listener;

public interface SimpleBaseListener extends BaseListener {
}
