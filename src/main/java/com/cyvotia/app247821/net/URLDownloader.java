package com.cyvotia.app247821.net;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.IMessageCallback;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The URLDownloader implements IDownloader with a simple Java Net URL connection downloader.
 *
 */
public class URLDownloader extends AbstractDownloader {
    /**
     * The URL connection timeout
     */
    private int connectionTimeout = 20000;

    /**
     * The stream read timeout
     */
    private int readTimeout = 20000;

    /**
     * connectionTimeout and readTimeout have defaults of 20,000 ms and can be changed through
     * setters; get applies them to each connection.
     */
    public URLDownloader(final Context context) {
        super(context);
    }

    /**
     * No ops - this downloader doesn't require explicit init or destroy.
     */
    @Override
    public void init(final Context context) {
        //no preparation being done
    }

    /**
     * No ops - this downloader doesn't require explicit init or destroy.
     */
    @Override
    public void destroy(final Context context) {
        //nothing to cleanup here
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public GetResult get(final String url, final IMessageCallback callback) {
        // Written by the worker thread. The latch await below orders those writes before this
        // thread reads them.
        final GetResult result = new GetResult();
        // Taken once: by the worker when it finishes, or by the caller when it gives up first.
        final AtomicBoolean claimed = new AtomicBoolean();

        //a latch to manage downloader timeout
        final CountDownLatch latch = new CountDownLatch(1);
        // A separate thread, so a slow openStream cannot block the caller beyond the 20-second
        // wait.
        new Thread() {
            @Override
            public void run() {
                try {
                    LogSystem.getLogger().info("Opening URL [" + url + "]");
                    final URL aURL = new URL(url);
                    // totalBytes is left at -1, so AbstractDownloader reports kilobytes read
                    // instead of a percentage.
                    final URLConnection connection = aURL.openConnection();
                    connection.setConnectTimeout(connectionTimeout);
                    connection.setReadTimeout(readTimeout);
                    result.stream = connection.getInputStream();
                    // Set only after openStream returns. Any exception leaves the stream null with
                    // an error code.
                    result.result = Result.RESULT_SUCCESS;
                } catch (final MalformedURLException e) {
                    ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                    result.result = Result.RESULT_FAIL_INVALID_URL;
                } catch (final ConnectTimeoutException e) {
                    ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                    result.result = Result.RESULT_FAIL_TIMEOUT;
                } catch (final FileNotFoundException e) {
                    ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                    // FileNotFoundException is caught before IOException because it is a subclass,
                    // so it keeps its own code.
                    result.result = Result.RESULT_FAIL_NOT_FOUND;
                } catch (final IOException e) {
                    ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                    result.result = Result.RESULT_FAIL_IO_ERROR;
                } finally {
                    // A caller that gave up never reads the stream, so it is closed here.
                    if (!claimed.compareAndSet(false, true) && result.stream != null) {
                        try {
                            result.stream.close();
                        } catch (final IOException e) {
                            ErrorHandler.handleException(e);
                        }
                    }
                    latch.countDown();
                }

            }
        }.start();

        //wait for download or timeout
        try {
            final boolean timeout = !latch.await(20, TimeUnit.SECONDS);
            if (timeout) {
                ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
            }
        } catch (InterruptedException e) {
            ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
        }
        // A worker still running keeps its result; the caller gets one of its own with the
        // timeout code, which interruption shares.
        if (claimed.compareAndSet(false, true)) {
            final GetResult timedOut = new GetResult();
            timedOut.result = Result.RESULT_FAIL_TIMEOUT;
            return timedOut;
        }

        return result;
    }

    /**
     * Get the connection timeout in milliseconds
     *
     * @return the connection timeout in milliseconds
     */
    public final int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Set the connection timeout in milliseconds
     *
     * @param connectionTimeout the connection timeout in milliseconds
     */
    public final void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Get the stream read timeout in milliseconds
     *
     * @return the read timeout in milliseconds
     */
    public final int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set the stream read timeout in milliseconds
     *
     * @param readTimeout the read timeout in milliseconds
     */
    public final void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
