/*
 * Configures the Socialize library from app config and wraps its activity lifecycle calls. init
 * writes the consumer credentials and an optional Facebook ID to a private properties file, then
 * sets the pre-init Socialize config with CyvoTiaEntityLoader as the entity loader. Each lifecycle
 * wrapper runs init before forwarding.
 */
package com.cyvotia.app247821.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	/**
	 * init does its work only while this is false.
	 */
	static boolean initialized = false;

	public static void init(Activity context) {
		if(!initialized) {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			if(config != null) {
				
				// With Socialize disabled, init does nothing and the library stays unconfigured.
				if(config.isSocializeEnabled()) {
				

					File file = context.getFileStreamPath("socialize.properties");

					// The properties file is written only once; Socialize is configured on
					// every call.
					if(!file.exists()) {
						Properties props = new Properties();
						props.put("socialize.consumer.key", config.getSocializeConsumerKey());
						props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());	
						// The Facebook ID goes into the file only when non-empty, whereas the
						// config call below passes it unchecked.
						if(!StringUtils.isEmpty(config.getFacebookAppId())) {
							props.put("facebook.app.id", config.getFacebookAppId());
						}

						FileOutputStream out = null;
						try {
							// MODE_PRIVATE keeps the file private to this app; a failed write is
							// printed and ignored, so no file is left and the next call tries
							// again.
							out = context.openFileOutput("socialize.properties", Activity.MODE_PRIVATE);
							props.store(out, null);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if(out != null) {
								try {
									out.close();
								} catch (IOException ignore) {
									ignore.printStackTrace();
								}
							}
						}
					}

					String socializeConsumerKey = config.getSocializeConsumerKey();
					String socializeConsumerSecret = config.getSocializeConsumerSecret();
					String fbId = config.getFacebookAppId();	

					// These settings go into the pre-init config, so they are in place before the
					// wrapped Socialize call reads them.
					SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
					socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
					socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
					socializeConfig.setFacebookAppId(fbId);
				}
			}
		}
	}

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}

	public static void onPause(Activity context) {
		init(context);
		Socialize.onPause(context);
	}

	public static void onResume(Activity activity) {
		init(activity);
		Socialize.onResume(activity);
	}

	public static void onDestroy(Activity activity) {
		init(activity);
		Socialize.onDestroy(activity);
	}

	public View insertActionBar(Activity parent, int layoutId, String feedUrl, String url, String title) {
		try {
			
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			if(config.isSocializeEnabled()) {
				
				// The entry URL becomes the entity key and the feed URL its metadata, which
				// CyvoTiaEntityLoader reads back to find and open the entry.
				Entity entity = Entity.newInstance(url, title);
				entity.setMetaData(feedUrl);
				
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(parent, layoutId, entity, options, null);
			}
		}
		catch (Exception e) {
			// Any failure falls through to the plain layout below.
			e.printStackTrace();
		}

		// No action bar.  Just return the layout.	
		LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the view has no parent, and its root layout parameters are not applied.
		return layoutInflater.inflate(layoutId, null);
	}

}
