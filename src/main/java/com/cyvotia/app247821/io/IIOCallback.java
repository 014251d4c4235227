/*
 * Callback reporting each batch of bytes read from or written to a stream, with the total size.
 */
package com.cyvotia.app247821.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback
{
	void onBytesRead(InputStream stream, int numBytes, long totalSize);
	void onBytesWritten(OutputStream stream, int numBytes, long totalSize);
}
