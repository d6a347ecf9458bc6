/*
 * Serializable category record with a title, menu id, group order, category id and name, and four
 * depth labels. Equality and hash use only cid, so two records with the same cid collapse into one
 * entry in sets and maps whatever their other fields hold.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class MainCategoryDB implements Serializable {

	private static final long serialVersionUID = -8678090008381253654L;

	public MainCategoryDB(String title, String mid, int group_order, String cid, String cname, String one_depth,
			String two_depth, String three_depth, String four_depth) {
		this.title = title;
		this.mid = mid;
		this.group_order = group_order;
		this.cid = cid;
		this.cname = cname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.three_depth = three_depth;
		this.four_depth = four_depth;
	}

	public String title;
	public String mid;
	public int group_order;
	public String cid;
	public String cname;
	public String one_depth;
	public String two_depth;
	public String three_depth;
	public String four_depth;
	
	@Override
	public boolean equals(Object o) {
		// A null cid makes a record unequal to everything, even itself.
		if (o == null || !(o instanceof MainCategoryDB)) {
			return false;
		}
		MainCategoryDB c = (MainCategoryDB)o;
		if (cid != null && cid.equals(c.cid)) {
			return true;	
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null cid hashes to 0, which stays consistent with equals because such records never
		// compare equal.
		return cid != null ? cid.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		String ret = "";
		ret += "cid = " + cid + "\n";
		ret += "cname = " + cname + "\n";
		ret += "one_depth = " + one_depth + "\n";
		ret += "two_depth = " + two_depth + "\n";
		ret += "three_depth = " + three_depth + "\n";
		ret += "four_depth = " + four_depth + "\n";
		return ret;
	}
	
}
