// Stand-in for the Crittercism SDK (com.crittercism.app): only what this app calls.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the ids and metadata it was given; reports nothing.
 */
public final class Crittercism {

	private static volatile boolean initialized = false;
	private static volatile String appId;
	private static volatile String key;
	private static volatile String secret;
	private static volatile JSONObject metadata;

	private Crittercism() {
	}

	/**
	 * The context goes unused here. The real SDK uses it to start crash reporting.
	 */
	public static void init(Context context, String id, String apiKey, String apiSecret) {
		appId = id;
		key = apiKey;
		secret = apiSecret;
		initialized = true;
	}

	public static void setMetadata(JSONObject data) {
		metadata = data;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getKey() {
		return key;
	}

	public static String getSecret() {
		return secret;
	}

	public static JSONObject getMetadata() {
		return metadata;
	}
}
