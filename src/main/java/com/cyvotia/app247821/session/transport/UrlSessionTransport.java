/*
 * Sends a session as an HTTP GET to one of two URLs that init builds from app and system config.
 * init must run before send. If session reporting is disabled or no host is set, init turns
 * sending off, and send then reports success with no network call. Both URLs carry the same
 * device, app, build and key parameters and differ only in path.
 */
package com.cyvotia.app247821.session.transport;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.session.ISessionTransport;
import com.cyvotia.app247821.session.Session;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.HashUtils;
import com.cyvotia.app247821.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {
	
	private String downloadUrl;
	private String openUrl;
	/**
	 * Stays true unless init finds reporting disabled or no host.
	 */
	private boolean sendOk = true;
	
	public UrlSessionTransport() {}
	
	public void init(Context context) {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		if (!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) ||
		    StringUtils.isNull(appConfig.getCyvotiaHost())) {
		    sendOk = false;
		} else{
		String secret = "YOUR_MD5_SECRET";
		String udid = appConfig.getDeviceID();
		int appId = appConfig.getAppID();
		String buildId = appConfig.getBuildID();
		
		String base = secret + udid + appId;
		// The key is the upper-cased MD5 hash of the secret, device ID and app ID joined with no
		// separator; for device ID "abc" and app ID 7 the hashed text ends in "abc7".
		String k = HashUtils.getMd5Hash(base).toUpperCase();
		
		downloadUrl = appConfig.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") + 
				"?udid=" + udid + 
				"&app=" + appId + 
				"&build=" + buildId + 
				"&k=" + k;
		
		openUrl = appConfig.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")  + 
						"?udid=" + udid + 
						"&app=" + appId + 
						"&build=" + buildId + 
						"&k=" + k;
	}
	}
	
	public boolean send(Context context, Session session) throws Exception {
		DefaultHttpClient httpclient = null;
		boolean ok = true;
		if (sendOk) {
			try {
				httpclient = new DefaultHttpClient();
				String url = openUrl;
				// DOWNLOAD sessions go to the download path, and every other type goes to the
				// session path.
				switch (session.getSessionType()) {
					case DOWNLOAD:
						url = downloadUrl;
						break;
					default:
						url = openUrl;
				}
				
				LogSystem.getLogger().info("Calling session api [" + url + "]");
				
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpget);
				
				Integer statusCode = response.getStatusLine().getStatusCode();
				// Any status but exactly 200, including 201, counts as failure; exceptions from
				// execute propagate to the caller instead.
				if(statusCode != 200) {
					ok = false;
					LogSystem.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
				}
				
			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// or not the request threw.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return ok;
	}

}
