package com.cyvotia.app247821.util;

/**
 * String checks shared by the app.
 */
public final class StringUtils
{
	/**
	 * @return true when the string is null or has no characters
	 */
	public static final boolean isEmpty(String str)
	{
		// Unlike isNull, a string of blanks is not empty here.
		return str == null || str.length() == 0;
	}

	/**
	 * Settings fed from JSON may carry the text "null" for a missing value, so that counts as
	 * null too.
	 * @return true when the string is null, blank or the text "null"
	 */
	public static final boolean isNull(String str)
	{
		if (str == null)
		{
			return true;
		}
		String trimmed = str.trim();
		// The check ignores case and surrounding blanks, so " NULL " counts as null.
		return trimmed.length() == 0 || trimmed.equalsIgnoreCase("null");
	}
}
