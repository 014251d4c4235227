/*
 * Builds the ad request URL as a slash-separated path. It starts with a configurable base, then a
 * j/ or f/ segment chosen by display type, network and site IDs from system config, and fixed size
 * segments. Then come key.value segments for device ID, device name, a random number, app ID,
 * URL-encoded app name and, when a location is known, latitude and longitude. The path ends with a
 * slash.
 */
package com.cyvotia.app247821.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.systems.LocationSystem;
import com.cyvotia.app247821.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder { 
	public AdUponUrlBuilder() {}
	
	public String buildUrl (Context context) {
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
		
		String adUponDisplayType = appConfig.getAdUponDisplayType();
		
		if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
			// js argument
			builder.append("j/");
		}
		else {
			// html argument
			builder.append("f/");
		}
		
		builder.append(sysConfig.getProperty("ads.adupon.network.id"));
		builder.append("/");
		builder.append(sysConfig.getProperty("ads.adupon.site.id"));
		builder.append("/");
		
		builder.append("0/");
		builder.append("w.320/h.50/");
		builder.append("d." + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		builder.append("/");
		builder.append("mmn." + Build.DEVICE);
		builder.append("/");
		// A fresh random value per call makes each request URL differ from the previous one.
		builder.append("rn." + String.valueOf(Math.random()));
		
		int appID = appConfig.getAppID();
		builder.append("/");
		builder.append("aid." + String.valueOf(appID));
		
		String appName;
		try {
			// UTF-8 form encoding turns spaces into "+" and reserved characters into %XX escapes,
			// so "My App" becomes "My+App". Java always provides UTF-8, so the raw-name fallback
			// does not run in practice.
			appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			appName = appConfig.getAppName();
		}
		
		builder.append("/");
		builder.append("app." + appName);
		
		LocationSystem system = SystemManager.getInstance().getLocationSystem();
		// The location segments are left out entirely, not left empty, when there is no location
		// system or no fix yet.
		if (system != null) {
			Location loc = system.getLocation();
			if (loc != null) {
				builder.append("/");
				builder.append("lt." + loc.getLatitude());
				builder.append("/");
				builder.append("lg." + loc.getLongitude());
			}
		}
		
		builder.append("/");
		
		return builder.toString();
	}
}
