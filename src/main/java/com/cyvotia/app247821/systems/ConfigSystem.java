/*
 * Loads the app config from the bundled config.json asset. Unless config.live.enabled is false, it
 * then replaces that config with one fetched over the network for the configured host and build
 * id, using an HTTP-client downloader with a URL-connection fallback. Other systems read both
 * configs through this one, so it must be created before them. Destroy clears both configs and
 * releases the downloader.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.config.AssetJSONConfigLoader;
import com.cyvotia.app247821.config.LiveJSONConfigLoader;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.net.FallbackDownloader;
import com.cyvotia.app247821.net.HttpClientDownloader;
import com.cyvotia.app247821.net.URLDownloader;

public class ConfigSystem extends BaseSystem
{
	private AppConfig appConfig;
	private SystemConfig sysConfig;
	private FallbackDownloader downloader;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception
	{
		// Loads only when a config is missing, so a repeated create keeps the existing
		// configuration.
		if (appConfig == null || sysConfig == null)
		{
			this.sysConfig = SystemConfig.getInstance();
			sysConfig.init(context);

			// load bundled config
			String configFileName = "config.json";

			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader(configFileName);
			appConfig = localLoader.loadConfig(context);

			// The bundled config supplies the host and build id for the live request, so the local
			// load must come first.
			if (sysConfig.getBooleanProperty("config.live.enabled", true))
			{
				String host = appConfig.getCyvotiaHost();
				String buildId = appConfig.getBuildID();

				// load over network
				LiveJSONConfigLoader liveLoader = new LiveJSONConfigLoader(configFileName, host, buildId);
				liveLoader.init(context);

				downloader = new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context));
				downloader.init(context);
				liveLoader.setDownloader(downloader);
				liveLoader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));

				appConfig = liveLoader.loadConfig(context);
			}
		}

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception
	{
		// After this, both getters return null, which AnalyticsSystem.isEnabled treats as
		// disabled.
		sysConfig = null;
		appConfig = null;
		
		if (downloader != null)
		{
			downloader.destroy(context);
		}
	}

	public final AppConfig getAppConfig()
	{
		return appConfig;
	}

	public final SystemConfig getSysConfig()
	{
		return sysConfig;
	}
}
