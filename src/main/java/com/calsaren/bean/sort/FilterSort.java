/*
 * Orders integer filter codes into three tiers: ordinary codes first, then 98, then 4 and 9 last.
 * Codes within one tier compare as equal, so a stable sort keeps their incoming order.
 */
package com.CalsaRen.bean.sort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilterSort implements Comparator<Integer> {
	
	private List<Integer> extraFilter = Arrays.asList( 4, 9 );

	@Override
	public int compare(Integer lhs, Integer rhs) {
		
		
		if( !lhs.equals(rhs)) {
			// For example, compare(98, 4) gives -1, while compare(98, 7) gives 1.
			if( lhs == 98 && extraFilter.contains(rhs)) {
				return -1;	
			}
			else if( lhs == 98 && !extraFilter.contains(rhs)) {
				return 1;
			}
			else if( extraFilter.contains(lhs) && rhs == 98 ) {
				return 1;
			}
			else if( !extraFilter.contains(lhs) && rhs == 98) {
				return -1;
			}
			else if( extraFilter.contains(lhs) && extraFilter.contains(rhs) ) {
				return 0;
			}
			else if( extraFilter.contains(lhs) && !extraFilter.contains(rhs) ) {
				return 1; 
			}
			else if( !extraFilter.contains(lhs) && extraFilter.contains(rhs)) {
				return -1; 
			}
			else return 0;
		}
		else
			return 0;
	}

}
