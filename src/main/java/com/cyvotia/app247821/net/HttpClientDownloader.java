package com.cyvotia.app247821.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.IMessageCallback;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The HttpClientDownloader implements an IDownloader that uses Apache HttpClient and a thread safe connection manager
 * for concurrent (multi-threaded) access.
 *
 */
public class HttpClientDownloader extends AbstractDownloader {
    //thread safe connection manager
    private static ThreadSafeClientConnManager manager;
    /**
     * Built in init. get relies on it and the shared manager, so init must run first.
     */
    private HttpParams httpParameters;

    public HttpClientDownloader(Context context) {
        super(context);
    }

    /**
     * Initialize the HttpClientDownloader. Creates the HttpParams and connection manager for HttpClient instances.
     */
    @Override
    public void init(final Context context) {
        httpParameters = new BasicHttpParams();
        // Timeouts are set on these params after the manager is built. Clients made later in get
        // still receive them, because they are passed the same params object.
        httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        final int connectionTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig()
                .getIntProperty("net.connection.timeout", 10000);

        final int dataTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig()
                .getIntProperty("net.data.timeout", 10000);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // "feed" URLs are sent as plain HTTP on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // Static, so every instance shares one connection pool. The latest init replaces it, and
        // destroy on any instance shuts down the shared one.
        manager = new ThreadSafeClientConnManager(this.httpParameters, schemeRegistry);

        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, dataTimeout);
    }

    /**
     * Destroy the HttpClientDownloader. Shuts down the static connection manager.
     */
    @Override
    public void destroy(final Context context) {
        if (manager != null) {
            manager.shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetResult get(final String url, final IMessageCallback callback) {
        // Filled in by the worker thread and read here after the latch. The await on the latch
        // orders those writes before the read.
        final GetResult result = new GetResult();
        // Taken once: by the worker when it finishes, or by the caller when it gives up first.
        final AtomicBoolean claimed = new AtomicBoolean();

        //use a latch to manage timeout
        final CountDownLatch latch = new CountDownLatch(1);
        // The request runs on its own thread, so the wait below can bound the total time at 20
        // seconds, beyond the per-socket timeouts.
        new Thread() {
            @Override
            public void run() {
                try {
                    final HttpClient client = new DefaultHttpClient(manager, httpParameters);

                    //see if a proxy has been defined and set it if so
                    if (!StringUtils.isEmpty(Proxy.getDefaultHost())) {
                        //set the proxy
                        final HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                        LogSystem.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                        // Only the proxy host is checked. Whatever Proxy.getDefaultPort() returns
                        // is used as it is.
                        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }

                    final HttpGet getter = new HttpGet(url);
                    final String ua = SystemConfig.getInstance().getProperty("http.user.agent");
                    if (!StringUtils.isEmpty(ua)) {
                        getter.setHeader("User-Agent", ua);
                    }

                    if (callback != null) {
                        callback.onMessage(context.getString(R.string.net_connecting));
                    }
                    if (LogSystem.getLogger().isDebugEnabled()) {
                        LogSystem.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
                    }
                    // Adds a fixed Accept header listing feed media types to every request.
                    getter.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
                    final HttpResponse resp = client.execute(getter);

                    final int statusCode = resp.getStatusLine().getStatusCode();

                    LogSystem.getLogger().debug("Got http response [" + statusCode + "]");

                    if (statusCode == 200) {
                        //found it!
                        final HttpEntity resEntity = resp.getEntity();
                        // Content-Length, or a negative value when the server sends none.
                        final long size = resEntity.getContentLength();

                        // Rejects a response whose declared size is over the limit before any body
                        // bytes are read, or an empty one. AbstractDownloader still enforces the
                        // limit while reading, also for a body of unknown length.
                        if (size > getMaxDataSizeBytes()) {
                            result.result = Result.RESULT_FAIL_DATA_TOO_LARGE;
                        } else if (size == 0) {
                            result.result = Result.RESULT_FAIL_BAD_FEED;
                        } else {
                            result.result = Result.RESULT_SUCCESS;
                            result.totalBytes = size;
                            result.stream = resp.getEntity().getContent();
                        }
                    } else if (statusCode == 404) {
                        // A 404 status and a FileNotFoundException share one code.
                        result.result = Result.RESULT_FAIL_NOT_FOUND;
                    } else {
                        result.result = Result.RESULT_FAIL_UNKNOWN;
                    }
                    if (result.stream == null) {
                        // An unread body keeps its pooled connection, so it is read off here.
                        EntityUtils.consumeQuietly(resp.getEntity());
                    }
                } catch (final OutOfMemoryError e) {
                    //handle out of memory by alerting and continuing...
                    result.result = Result.RESULT_FAIL_OUT_OF_MEMORY;
                    ErrorHandler.handleSimpleWarning("Out of memory loading image from " + url, e);
                } catch (final MalformedURLException e) {
                    ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                    result.result = Result.RESULT_FAIL_INVALID_URL;
                } catch (final ConnectTimeoutException e) {
                    ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                    result.result = Result.RESULT_FAIL_TIMEOUT;
                } catch (final FileNotFoundException e) {
                    ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                    result.result = Result.RESULT_FAIL_NOT_FOUND;
                } catch (final IOException e) {
                    ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                    result.result = Result.RESULT_FAIL_IO_ERROR;
                } catch (final Exception e) {
                    ErrorHandler.handleSimpleWarning("Unknown failure " + url, e);
                    result.result = Result.RESULT_FAIL_UNKNOWN;
                } finally {
                    // A caller that gave up never reads the stream, so it is closed here.
                    if (!claimed.compareAndSet(false, true) && result.stream != null) {
                        try {
                            result.stream.close();
                        } catch (final IOException e) {
                            ErrorHandler.handleException(e);
                        }
                    }
                    // Runs on every path, so the waiting thread never blocks past a normal finish,
                    // including after an Error.
                    latch.countDown();
                }

            }
        }.start();

        //wait for download or timeout
        try {
            // Waits up to 20 seconds, independent of the configured connection and data timeouts
            // of 10,000 ms each.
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
}
