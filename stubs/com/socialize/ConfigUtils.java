// Stand-in for the Socialize SDK (com.socialize): only what this app calls.
package com.socialize;

import com.socialize.config.SocializeConfig;

public final class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	private ConfigUtils() {
	}

	/** The one config that settings made before Socialize starts go to. */
	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
