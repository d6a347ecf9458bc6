/*
 * Serializable holder for a single mall id string, smid.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class MallData implements Serializable {

	private static final long serialVersionUID = 920146559398325901L;

	public String smid;
}
