/*
 * Builds one space-separated address string for a map query from an Android Address, in the order
 * feature name, address lines, locality, admin area and country, leaving out parts
 * StringUtils.isNull rejects.
 */
package com.cyvotia.app247821.util;

import android.location.Address;

public final class GeoUtils
{
	public static final String getAddressForMaps(Address address)
	{
		StringBuilder builder = new StringBuilder();
		
		if(!StringUtils.isNull(address.getFeatureName()))
		{
			builder.append(address.getFeatureName());
			builder.append(" ");
		}
		
		// The maximum index is inclusive and is -1 when there are no lines, so the loop then runs
		// zero times.
		for(int i = 0; i <= address.getMaxAddressLineIndex(); i++)
		{
			if(!StringUtils.isNull(address.getAddressLine(i)))
			{
				builder.append(address.getAddressLine(i));
				builder.append(" ");
			}
		}
			
		if(!StringUtils.isNull(address.getLocality()))
		{
			builder.append(address.getLocality());
			builder.append(" ");
		}
		
		
		if(!StringUtils.isNull(address.getAdminArea()))
		{
			builder.append(address.getAdminArea());
			builder.append(" ");
		}
		
		if(!StringUtils.isNull(address.getCountryName()))
		{
			builder.append(address.getCountryName());
			builder.append(" ");
		}
		
		// Trimming drops the space left after the last part; with no parts the result is empty.
		return builder.toString().trim();
	}
}
