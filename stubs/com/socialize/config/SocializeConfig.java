// Stand-in for the Socialize SDK (com.socialize.config): only what this app calls.
package com.socialize.config;

import java.util.Properties;

/**
 * Socialize settings as properties.
 */
public class SocializeConfig {

	public static final String SOCIALIZE_CONSUMER_KEY = "socialize.consumer.key";
	public static final String SOCIALIZE_CONSUMER_SECRET = "socialize.consumer.secret";
	public static final String FACEBOOK_APP_ID = "facebook.app.id";

	private final Properties properties = new Properties();

	/** Sets the property; a null value removes it. */
	public synchronized void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public synchronized String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty(SOCIALIZE_CONSUMER_KEY, consumerKey);
		setProperty(SOCIALIZE_CONSUMER_SECRET, consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty(FACEBOOK_APP_ID, appId);
	}
}
