/*
 * A list header row that shows dealCount as a grouped, capped string.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class VillageHeaderRow extends BaseItem 
{
	public int dealCount;
	
	public VillageHeaderRow(int viewType) {
		this.viewType = viewType;
	}
	
	public String getDealCount() {
		// 1,000,000 or more gives "999,999+"; for example, 12345 gives "12,345".
		if(dealCount >= 1000000)
			return "999,999+";
		return String.format("%,d", dealCount);
	}
}
