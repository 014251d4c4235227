package com.cyvotia.app247821.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IOUtils
{
	/**
	 * Reads the whole stream into a string. The stream is not closed here.
	 * @param in the stream to read
	 * @param charset the charset of the bytes, e.g. "UTF-8"
	 * @return the stream's content
	 */
	public static final String read(InputStream in, String charset) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// read blocks until data arrives or the stream ends, which gives -1; only the len bytes
		// read are copied.
		while ((len = in.read(buf)) != -1)
		{
			out.write(buf, 0, len);
		}
		// Decoding once at the end keeps multi-byte characters intact when they straddle two
		// buffers.
		return out.toString(charset);
	}
}
