/*
 * A named filter with its values as a string list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class FilterObject {
	public String filter_name;
	public ArrayList<String> filter_list;
}
