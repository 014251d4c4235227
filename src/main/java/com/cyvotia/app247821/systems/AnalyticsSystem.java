/*
 * Connects the app to Flurry for sessions, events and error reports, and to Crittercism for crash
 * reporting, with ids and keys read from the system config. onStart opens a Flurry session and
 * logs a SESSION event, and onStop closes it. validSession tracks whether a session is open, so
 * reportError and onStop act only between those calls. Flurry use is gated by the flurry.enabled
 * property, which is re-read on every call.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem
{
	private static final AnalyticsSystem instance = new AnalyticsSystem();

	public static final AnalyticsSystem getInstance()
	{
		return instance;
	}

	private String flurryId = null;
	/**
	 * True only between a Flurry session start in onStart and its end in onStop.
	 */
	private boolean validSession = false;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception
	{
		// Warms the cached Flurry id; the return value is not needed here.
		getFlurryId();
		initCrittercism(context);
		return true;
	}

	protected void initCrittercism(Context context)
	{
		String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

		// Crittercism is initialized with the application context whatever flurry.enabled says.
		Crittercism.init(context.getApplicationContext(), id, key, secret);
	
		try {
			AppConfig appConfig =  SystemManager.getInstance().getConfigSystem().getAppConfig();
			int appId = appConfig.getAppID();
			// Metadata is attached only for a positive app id; any config or JSON error goes to
			// ErrorHandler, so creation still succeeds.
			if (appId > 0) {
				//設置額外註冊項目
				JSONObject val = new JSONObject();
				val.put("APP_ID", String.valueOf(appId));
				val.put("BUILD_ID", appConfig.getBuildID());
				val.put("USER_ID", appConfig.getUser());
				// 設置APP名稱
				val.put("Display name", appConfig.getAppName());
				// 設置版本
				val.put("Revision", appConfig.getVersion());


				Crittercism.setMetadata(val);
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
	}

	public final void reportError(Throwable t)
	{
		if (isEnabled() && validSession)
		{
			String msg = t.getMessage();
			// Falls back to the class's simple name, so an exception thrown without a message is
			// reported as, e.g., "NullPointerException".
			if (msg==null)
				msg  = t.getClass().getSimpleName();
			FlurryAgent.onError(msg, ErrorUtils.stackTraceToString(t, 255), t.getClass().getSimpleName());
		}
	}

	public void recordAppSession()
	{
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		int appId = appConfig.getAppID();
		// Uses the same keys as the Crittercism metadata; no event is logged for an app id of zero
		// or below.
		if(appId > 0){
			Map<String, String> val = new HashMap<String, String>();
			val.put("APP_ID", String.valueOf(appId));
			val.put("BUILD_ID", appConfig.getBuildID());
			val.put("USER_ID", appConfig.getUser());
			// 設置APP名稱
			val.put("Display name", appConfig.getAppName());
			// 設置版本
			val.put("Revision", appConfig.getVersion());
			FlurryAgent.logEvent("SESSION", val);
		}
		
	}
	@Override
	public void onStart(Context context) throws Exception
	{
		super.onStart(context);

		if (isEnabled())
		{
			LogSystem.getLogger().info("Flurry start session");
			// Lets a stop and restart within 10000 ms (10 seconds) continue the same Flurry
			// session.
			FlurryAgent.setContinueSessionMillis(10000L);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			// Set only after the session has started, so an exception during start leaves
			// reportError and onStop inactive.
			validSession = true;
		}
	}

	@Override
	public void onStop(Context context) throws Exception
	{
		super.onStop(context);

		// Ends only a session that this object started.
		if (isEnabled() && validSession)
		{
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			validSession = false;
		}
	}

	private final String getFlurryId()
	{
		// If the property is absent, the field stays null and the lookup repeats on the next call.
		if (flurryId == null)
		{
			flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
		}
		return flurryId;
	}

	private final boolean isEnabled()
	{
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();

		// Before ConfigSystem has loaded, or after its destroy clears the config, Flurry is
		// treated as disabled.
		if (sysConfig != null)
		{
			return sysConfig.getBooleanProperty("flurry.enabled", true);
		}
		else
		{
			return false;
		}
	}
}
