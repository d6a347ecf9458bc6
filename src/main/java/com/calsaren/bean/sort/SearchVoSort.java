/*
 * Orders search results into two tiers by data type; entries of any other type tie with each
 * other.
 */
package com.CalsaRen.bean.sort;

import com.CalsaRen.bean.SearchVo;

import java.util.Comparator;

public class SearchVoSort implements Comparator<SearchVo> {

	@Override
	public int compare(SearchVo lhs, SearchVo rhs) {
		// A null data type on either side counts as a tie.
		if(lhs.getDataType() == null || rhs.getDataType() == null)
			return 0;
		
		// data type "c" comes first
		if(lhs.getDataType().equals("c")) {
			if(rhs.getDataType().equals("c"))
				return 0; 
			else
				return -1;
		}
		else {
			if(rhs.getDataType().equals("c"))
				return 1; 
			else
				return 0;
		}
	}
	
}
