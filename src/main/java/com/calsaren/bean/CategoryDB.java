/*
 * A category entry built on FilterItem that holds an id, a name, up to four depth labels, a filter
 * string, a count and a child flag. The first constructor fills the selection, visibility and
 * view-type state inherited from FilterItem. The other constructors fill the depth path down to
 * one, two, three or four levels. Equality and hashing use cid alone.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

import java.io.Serializable;

public class CategoryDB extends FilterItem implements Serializable{
	private static final long serialVersionUID = -8678090008381253653L;
	public boolean isListDepth;

	public String cid;
	public String cname;
	public String one_depth;
	public String two_depth;
	public String three_depth;
	public String four_depth;
	public String filter;
	public boolean hasChild;

	public String count;

	/**
	 * Sets isSelected and isVisibility to the same flag and forces hasChild to false. The depth
	 * fields and filter stay null.
	 */
	public CategoryDB(String cid, String cname,String count,boolean isSelected,int viewType ) {
		this.cid = cid;
		this.cname = cname;
		this.count = count;

		this.hasChild = false;
		this.isSelected = isSelected;
		this.isVisibility = isSelected;
		this.viewType = viewType;
	}
	
	@Override 
	public boolean equals(Object obj){
		// Equal only when this cid is non-null and matches the other's. Unlike
		// CategoryCountVo.Category, two null cids are never equal here.
		if (obj != null && obj instanceof CategoryDB) {
			CategoryDB item = (CategoryDB) obj;
			
			if (this.cid != null && this.cid.equals(item.cid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Two equal entries share a cid, so they hash alike.
		return cid != null ? cid.hashCode() : 0;
	}

	/**
	 * The depth constructors leave count null and hasChild false, and fill only the levels they
	 * take.
	 */
	public CategoryDB(String cid, String cname,  String one_depth,String filter) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.one_depth = one_depth;
		this.filter=filter;
	}

	public CategoryDB(String cid, String cname,  String one_depth, String two_depth,String filter) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.filter=filter;
	}


	public CategoryDB(String cid, String cname, String one_depth,
			String two_depth, String three_depth, String filter) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.three_depth = three_depth;
		this.filter=filter;
	}

	public CategoryDB(String cid, String cname, String one_depth,
			String two_depth, String three_depth, String four_depth,
			String filter) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.three_depth = three_depth;
		this.four_depth = four_depth;
		this.filter = filter;
	}

	@Override
	public String toString() {
		// Prints one field per line, and unset fields appear as "null".
		return "cid = " + cid + "\n" +
			   "cname = " + cname + "\n" +
			   "one_depth = " + one_depth + "\n" +
			   "two_depth = " + two_depth + "\n" +
			   "three_depth = " + three_depth + "\n" +
			   "four_depth = " + four_depth + "\n" +
			   "filter = " + filter;
	}
	
}
