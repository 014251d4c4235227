package com.cyvotia.app247821.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Network state and HTTP helpers.
 */
public final class ConnectionUtils
{
	/**
	 * @return true when the active network is connected
	 */
	public static final boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null, which counts as no network.
		if (manager == null)
		{
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * @return true when airplane mode is switched on
	 */
	public static final boolean isAirplaneModeOn(Context context)
	{
		// The setting moved from System to Global in API 17.
		if (Build.VERSION.SDK_INT >= 17)
		{
			// A missing setting reads as 0, that is, off.
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * @return true for a 2xx HTTP status
	 */
	public static final boolean verifyRawResponseSuccess(int status)
	{
		// For example, 204 passes, while 199 and 300 fail.
		return status >= 200 && status < 300;
	}

	/**
	 * Builds an HttpClient whose https connections trust any certificate and any host name. Only
	 * for servers the app config marks as allowed to use untrusted certificates.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate()
	{
		try
		{
			final SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy()
			{
				public boolean isTrusted(X509Certificate[] chain, String authType)
				{
					return true;
				}
			}).build();
			// Android's own org.apache.http.conn.ssl classes hide HttpClient's, so its SSL socket
			// factories cannot load there: https sockets come straight from the trust-all context.
			ConnectionSocketFactory https = new PlainConnectionSocketFactory()
			{
				@Override
				public Socket createSocket(HttpContext context) throws IOException
				{
					// The socket is returned unconnected;
					// PlainConnectionSocketFactory.connectSocket connects it later.
					return sslContext.getSocketFactory().createSocket();
				}
			};
			// http keeps the default plain factory; only https uses the factory above.
			return HttpClients.custom()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", https)
					.build()))
				.build();
		}
		catch (Exception e)
		{
			// Any setup failure is rethrown unchecked, so callers never get null.
			throw new IllegalStateException("Could not set up a trust-all SSL context", e);
		}
	}
}
