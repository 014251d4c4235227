/*
 * Registers ad view factories by ad type name, then decides at creation whether ads are enabled.
 * createAdView and triggerAdUpdate both look up the factory for the ad type held in the app config
 * at call time, so ConfigSystem must have loaded before either is used. Neither method checks the
 * enabled flag; callers read it through isEnabled.
 */
package com.cyvotia.app247821.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.ads.IAdViewFactory;
import com.cyvotia.app247821.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app247821.ads.custom.CustomAdViewFactory;
import com.cyvotia.app247821.ads.debug.DebugAdViewFactory;
import com.cyvotia.app247821.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app247821.util.ConnectionUtils;
import com.cyvotia.app247821.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem
{
	/**
	 * Keys are the exact names "debug", "millennial", "adupon" and "custom", and lookup is
	 * case-sensitive, so a configured ad type of "Custom" finds no factory.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception
	{
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());

		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		boolean adTypeFlag = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean network = ConnectionUtils.isNetworkAvailable(context);
		
		// All three conditions must hold. For example, ads.enabled true with the network up but an
		// empty ad type gives false.
		enabled = sysEnabled && adTypeFlag && network;
		
		// Each failing condition is logged separately, and only when debug logging is on.
		if (!enabled && LogSystem.getLogger().isDebugEnabled())
		{
			if (!sysEnabled)
				LogSystem.getLogger().debug("Ads disabled in system level config");
			
			if (!adTypeFlag)
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			
			if (!network)
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}

		// Returns true even when ads are disabled, so the system counts as created and onCreate
		// will not run it again to re-check the network.
		return true;
	}

	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType)
	{
		// The map stores wildcard types, so the caller's type arguments are unchecked here; a
		// mismatch would surface only when the factory is used.
		return (IAdViewFactory<T, V>) factories.get(adType);
	}

	public void triggerAdUpdate(View adView, IAdUpdateCallback callback)
	{
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();

		IAdViewFactory<Object, View> factory = getFactory(adType);
		// An unknown or unsupported ad type only logs a warning, and the callback is not passed on
		// in either case.
		if (factory != null)
		{
			if (factory.isSupported())
			{
				factory.triggerAdUpdate(adView, callback);
			}
			else
			{
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		}
		else
		{
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}

	public View createAdView(Activity parentActivity, View parentView)
	{
		View view;

		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();

		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null && factory.isSupported())
		{
			LogSystem.getLogger().info("Creating ad view for " + adType);

			view = factory.createAdView(parentActivity, parentView);
		}
		else
		{
			// Falls back to an empty placeholder View, so callers always get a non-null view to
			// place in their layout.
			view = new View(parentActivity);
		}

		return view;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
