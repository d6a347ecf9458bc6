/*
 * Adds a public isSelected flag, false by default, to ProductDeal.
 */
package com.CalsaRen.bean;

public class SelectProductDeal extends ProductDeal {
	public boolean isSelected;
}
