/*
 * A ProductDeal that keeps cid, latitude and longitude as strings; the two getters parse the
 * coordinates into doubles.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

public class VillageProductDeal extends ProductDeal
{
	public String cid;
	public String latitude;
	public String longitude;
	
	/**
	 * Parses latitude. Null, empty or unparsable text all give 0.
	 */
	public double getLangitude()
	{
		double value = 0;
		
		try
		{
			if ( TextUtils.isEmpty(latitude) ) {
				return 0;
			}
			
			value = Double.parseDouble(latitude);
		}
		catch ( NumberFormatException e ) {}
		
		return value;
	}
	
	/**
	 * Parses longitude. Null, empty or unparsable text all give 0.
	 */
	public double getLongitude()
	{
		double value = 0;
		
		try
		{
			if ( TextUtils.isEmpty(longitude) ) {
				return 0;
			}
			
			value = Double.parseDouble(longitude);
		}
		catch ( NumberFormatException e ) {}
		
		return value;
	}

	
}
