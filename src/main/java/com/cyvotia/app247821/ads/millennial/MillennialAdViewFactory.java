/*
 * Builds MMAdView banners from settings read on each createAdView call. It takes the ad type and
 * raw height from system config, the app ID from the app config's ad tag, and width and height
 * metadata in DIP. The view gets its ID from UIUtils.getNextViewId on the parent view.
 * triggerAdUpdate asks the view to request an ad and reports success straight after, without
 * waiting for a result. isSupported limits this factory to API levels below 16.
 */
package com.cyvotia.app247821.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.ads.IAdViewFactory;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.util.DisplayUtils;
import com.cyvotia.app247821.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

	@Override
	public MMAdView createAdView(Activity parentActivity, View parentView) {
		MillennialExtras extras = getExtras();
		
	    // The refresh interval stays at MillennialExtras' default of -1, since getExtras never
	    // sets it.
	    MMAdView adview = new MMAdView(parentActivity, extras.getAppId(), extras.getAdType(), 
	    		extras.getRefreshInterval(), extras.getMetaData());
	    
	    adview.setId(UIUtils.getNextViewId(parentView));
	    
		return adview;
	}
	
	private MillennialExtras getExtras () {
		MillennialExtras extras = new MillennialExtras();
		
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig(); 
		
		String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
		int height = sysConfig.getIntProperty("ads.raw.height", 53);
		String id = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
		
		extras.setAppId(id);
		extras.setAdType(type);
		extras.setTestMode(true);
		
		Hashtable <String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("width", String.valueOf(
			DisplayUtils.getDIP(
				SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels
			)
		));
		
		hashtable.put("height", String.valueOf(DisplayUtils.getDIP(height)));
		extras.setMetaData(hashtable);		
		
		return extras;
	}

	@Override
	public void triggerAdUpdate(MMAdView AdView, IAdUpdateCallback callback) {
		AdView.callForAd();
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		// SDK_INT 15 returns true and 16 returns false, so newer devices need another factory.
		return Build.VERSION.SDK_INT < 16; 
	}

}
