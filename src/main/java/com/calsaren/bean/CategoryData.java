/*
 * Serializable holder for a single category id.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class CategoryData implements Serializable {

	private static final long serialVersionUID = -5985515616345732895L;

	public String cid;
}
