/*
 * Serializable area entry holding one aid; toString gives, e.g., "LocalData [aid=5]".
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class LocalData implements Serializable {

	/**
	 * Fixed so serialized forms stay readable after the class changes.
	 */
	private static final long serialVersionUID = 4144896686290535486L;
	public String aid;

	@Override
	public String toString() {
		return "LocalData [aid=" + aid + "]";
	}
}
