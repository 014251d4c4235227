// Stand-in for the Millennial Media SDK (com.millennialmedia.android): only what this app calls.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

/**
 * Ad banner view. This stand-in fetches no ads: it keeps its settings, takes the "height" (dip)
 * of the metadata as its minimum height and counts the ad requests.
 */
public class MMAdView extends View {

	private final String apid;
	private final String adType;
	private final int refreshInterval;
	private final Hashtable<String, String> metaData;
	private int adRequests = 0;

	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.metaData = metaData;
		if (metaData != null && metaData.get("height") != null) {
			try {
				float dip = Float.parseFloat(metaData.get("height"));
				setMinimumHeight((int) (dip * context.getResources().getDisplayMetrics().density + 0.5f));
			} catch (NumberFormatException ignore) {
				// no minimum height
			}
		}
	}

	/** Asks for a new ad; here it only counts the request. */
	public void callForAd() {
		adRequests++;
	}

	public int getAdRequestCount() {
		return adRequests;
	}

	public String getApid() {
		return apid;
	}

	public String getAdType() {
		return adType;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public Hashtable<String, String> getMetaData() {
		return metaData;
	}
}
