/*
 * Area filter entry carrying an ID, a name, two depth labels, a home-zone flag and x/y
 * coordinates, usable as a selectable row through FilterAreaSelectItem. Equality and hashing key
 * on aid whenever it is non-empty, so entries with the same aid match in sets and maps whatever
 * their name or coordinates. Without an aid they fall back to FilterAreaSelectItem's equals and
 * hashCode. The two shorter constructors never set aid, so rows built with them always take that
 * fallback.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

public class AreaDB extends FilterAreaSelectItem{
	public String aid; /*지역 ID*/
	public String aname; /*지역명*/
	public String one_depth; /*1 Depth*/
	public String two_depth; /*2 Depth*/
	public int hzoneyn; /*홈존여부*/
	public double hzone_x; /*홈존 x좌표*/
	public double hzone_y; /*홈존 y좌표*/

	@Override
	public boolean equals(Object o) {
		// Only an AreaDB with a non-empty aid compares by ID; e.g. an entry with aid "11" equals
		// any AreaDB whose aid is "11", even if the names differ.
		if (o instanceof AreaDB && !TextUtils.isEmpty(aid)) {
			return aid.equals(((AreaDB) o).aid);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Mirrors equals: the hash comes from aid exactly when equals compares by aid, so equal
		// entries get equal hashes.
		if (!TextUtils.isEmpty(aid)) {
			return aid.hashCode();
		}
		return super.hashCode();
	}

	@Override
	public String toString() {
		return "AreaDB [aid=" + aid + ", aname=" + aname + ", one_depth=" + one_depth + ", two_depth=" + two_depth
				+ ", hzoneyn=" + hzoneyn + ", hzone_x=" + hzone_x + ", hzone_y=" + hzone_y + "]";
	}

	public AreaDB(String aname, int viewType, boolean isSelected) {
		super(viewType);
		this.aname = aname;
		this.isSelected = isSelected;
	}

	public AreaDB(String aname, String one_depth, int viewType, boolean isSelected) {
		super(viewType);
		this.aname = aname;
		this.one_depth = one_depth;
		this.isSelected = isSelected;
	}

	/**
	 * Builds a full record with no view type, going through the no-argument superclass
	 * constructor.
	 */
	public AreaDB(String aid, String aname, String one_depth, String two_depth, int hzoneyn, double hzone_x, double hzone_y) {
		super();
		this.aid = aid;
		this.aname = aname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.hzoneyn = hzoneyn;
		this.hzone_x = hzone_x;
		this.hzone_y = hzone_y;
	}

	public AreaDB(String aid, String aname, String one_depth, String two_depth, int hzoneyn, double hzone_x, double hzone_y, int viewType) {
		super(viewType);
		this.aid = aid;
		this.aname = aname;
		this.one_depth = one_depth;
		this.two_depth = two_depth;
		this.hzoneyn = hzoneyn;
		this.hzone_x = hzone_x;
		this.hzone_y = hzone_y;
	}
}
