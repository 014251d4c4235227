package com.cyvotia.app247821.net;

import android.content.Context;

import com.cyvotia.app247821.event.IMessageCallback;

import java.io.OutputStream;

/**
 * The IDownloader interface defines an interface for downloading data from a remote server and
 * returning a result code and a stream of response data.
 *
 */
public interface IDownloader {
    /**
     * Initialize the downloader (startup anything, such as connection managers, thread pools, etc.)
     */
    public void init(final Context activity);

    /**
     * Destroy the downloader (shutdown anything, such as connection manager, thread pools, etc.)
     */
    public void destroy(final Context activity);

    /**
     * Get data from a URL. The data will be output to the supplied output stream reference and an integer response
     * result returned for status.
     *
     * @param url
     *            A string containing a valid URL
     * @return the result code of the download
     */
    public int get(final String url, final OutputStream out,final IMessageCallback callback);

    /**
     * Get data from a URL. Subclasses should call this for data retrieval.
     *
     * @param url
     *            A string containing a valid URL
     * @return a GetResult containing status information and a reference to the input stream containing the response
     */
    public GetResult get(final String url, final IMessageCallback callback);
}
