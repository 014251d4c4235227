/*
 * Lets Socialize open entities that belong to a cached feed. An entity's metadata holds the feed
 * URL and its key holds the entry URL, as SocializeUtils.insertActionBar sets them, and loading
 * opens that entry in WebViewActivity.
 */
package com.cyvotia.app247821.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.WebViewActivity;
import com.cyvotia.app247821.feed.IFeedStore;
import com.cyvotia.app247821.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app247821.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

	@Override
	public boolean canLoad(Context context, Entity entity) {
		boolean result = false;
		// True only when the metadata is non-empty, a feed is found for it, and that feed holds an
		// entry under the entity key.
		if(!StringUtils.isEmpty(entity.getMetaData())) {
			
			IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
			
			Feed feed = feedStore.getFeedShallow(entity.getMetaData());
			if(feed != null) {
				if(feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void loadEntity(Activity context, Entity entity) {
		// The extras give the web view the feed, the entry and a caption.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		context.startActivity(intent);
	}
}
