package com.cyvotia.app247821.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils
{
	
	/**
	 * Convenience method for converting a stacktrace to a string.
	 */
	public static final String stackTraceToString(Throwable e, int maxLength)
	{
		// maxLength cuts the trace, not the message.
		String st = stackTraceToString(e);
		if (st != null && st.length() > maxLength)
		{
			st = st.substring(0, maxLength);
		}
		return st;
	}

	/**
	 * Convenience method for converting a stacktrace to a string.
	 */
	public static final String stackTraceToString(Throwable e)
	{
		// Falls back to the bare message if the trace cannot be written out.
		String st = e.getMessage();
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
		e.printStackTrace(printWriter);
		try
		{
			printWriter.flush();
			result.flush();
			st = result.toString();
		}
		catch (IOException io_e)
		{
			// Ignore any errors
		}
		return st;
	}
}
