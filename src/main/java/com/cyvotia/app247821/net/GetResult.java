package com.cyvotia.app247821.net;

import java.io.InputStream;

/**
 * The GetResult encapsulates the results of a get operation. It provides a means to return a result code, the resulting
 * data stream and the Content-Length of the request from a file download.
 *
 */
public class GetResult {
    /**
     * The InputStream of response data
     */
    public InputStream stream;

    /**
     * The total number of bytes to be expected (-1 if unknown)
     */
    public long totalBytes = -1L;

    /**
     * The result code of the operation
     */
    public int result;

    /**
     * Defaults: a null stream, totalBytes of -1 and a result of 0 until a downloader sets them.
     */
    public GetResult() {
    }

}
