/*
 * Parses feed date strings by trying an RSS pattern with seconds, then ISO 8601, then an RSS
 * pattern without seconds, and offers shared SimpleDateFormat instances for display formatting.
 */
package com.cyvotia.app247821.util;

import com.cyvotia.app247821.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils
{
	public final static DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public final static DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public final static DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
	public final static DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
	public final static DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
	public final static DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	
	/**
	 * parse an ISO8601 date
	 * @param date
	 * @return
	 * @throws ParseException 
	 */
	public static Date parseISO8601(String date) throws ParseException
	{
		String newDate;
		
		//grab Z and replace with GMT
		if(date.endsWith("Z"))
		{
			// A trailing Z is swapped for GMT-00:00 so the zone letter in the ISO8601 pattern
			// reads it as a zero GMT offset; the pattern also requires milliseconds.
			newDate = date.substring(0, date.length() - 1) + "GMT-00:00";
		}
		else
		{
			// Otherwise the last six characters are taken as an offset such as +05:30, giving
			// ...GMT+05:30; a string shorter than six characters throws an index exception here.
			int inset = 6;
			String dateTime = date.substring( 0, date.length() - inset );
			String zoneOffset = date.substring( date.length() - inset, date.length() );
			newDate = dateTime + "GMT" + zoneOffset;
		}
		 
		return ISO8601.parse(newDate);
	}
	
	/**
	 * parse RSS Date out
	 * @param pubDate
	 * @return
	 */
	public static Date parseRSSDate(String pubDate)
	{
		// Stays null when all three formats fail, and the warning then reports the first parser's
		// exception.
		Date date = null;
		try
		{
			date = FEED_ENTRY_PARSER.parse(pubDate);
		}
		catch(Exception e)
		{
			try
			{
				date = DateUtils.parseISO8601(pubDate);
			}
			catch(Exception pe)
			{
				// A string too short for an ISO8601 zone fails here as well.
				try
				{
					date = FEED_ENTRY_PARSER_ALT.parse(pubDate);
				}
				catch(ParseException pe2)
				{
					ErrorHandler.handleWarning(pubDate, e);
				}	
			}	
		}
		
		return date;
	}
}
