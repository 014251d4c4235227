/*
 * Base list adapter for feed entries. getView reuses or builds a row through the createView,
 * initViewHolder and getImageView hooks, fills it with updateViewHolder, then shows a cached image
 * for the entry. When no cached image can be shown, it asks the image cache to load each missing
 * URL with the shared callback. The requests set keeps a URL from being requested twice until
 * reset clears it or a recycled bitmap removes it. canReload and pendingReload are synchronized
 * flags for callers that coordinate reloads.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.image.cache.ImageCacheRef;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.ui.ViewHolder;
import com.cyvotia.app247821.util.StringUtils;
import com.cyvotia.app247821.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>>
		extends BaseAdapter {
	protected Context context;

	private List<Entity> entries;

	private Feed feed;

	private String url;
	private boolean canReload = true;

	private boolean pendingReload = false;

	private LayoutInflater inflater;
	private C callback;
	/**
	 * URLs already handed to the image cache for loading, so each is requested only once while it
	 * stays here.
	 */
	private Set<String> requests = null;

	public AbstractFeedAdapter(Context context, C callback) {
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		requests = new TreeSet<String>();
		this.context = context;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	public int getCount() {
		// A list with no entries set counts as empty.
		return entries == null ? 0 : entries.size();
	}

	public Object getItem(int i) {

		return (entries == null) ? null : entries.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if (requests != null) {
			requests.clear();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// ListView calls this only for positions below getCount, so entries is non-null here.
		Entity entry = entries.get(position);
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is
		// no need
		// to re-inflate it. We only inflate a new View when the
		// convertView
		// supplied by ListView is null.
		if (convertView == null) {
			// Creates a ViewHolder and store references to the child
			// views
			// We want to avoid calling findViewById() and getting components
			// on
			// each
			// getView() invocation for each item in the list: this will be
			// done
			// even if the user does not scroll
			convertView = createView(inflater);
			holder = new ViewHolder();
			initViewHolder(convertView, holder);
			holder.imageView = getImageView(convertView);
			// The image starts hidden and is shown below only when a usable image is found.
			holder.imageView.setVisibility(View.GONE);

			// The ViewHolder is associated to the row for later reuse
			//
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.entry = entry;
		// A failing subclass update is reported, and the row is still returned, so one bad entry
		// does not stop the list from drawing.
		try {
			updateViewHolder(convertView, holder, entry);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		String thumbnailUrl = entry.getThumbnailUrl();
		String strImgUrl = entry.getImageUrl();
		ImageCacheRef tempImage = null;
		// The thumbnail is preferred. The full image URL is tried only when no usable thumbnail
		// comes back.
		if (!StringUtils.isNull(thumbnailUrl)) {
			LogSystem.getLogger().debug(
					"Feed entry has thumbnail [" + thumbnailUrl + "]");
			tempImage = getImageForList(thumbnailUrl);
		}

		if (tempImage == null) {
			if (!StringUtils.isNull(strImgUrl)) {
				LogSystem.getLogger().debug(
						"Feed entry has image [" + strImgUrl + "]");
				tempImage = getImageForList(strImgUrl);
			}
		}
		// Clearing first matters for reused rows, which would otherwise keep the previous entry's
		// image.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);

		if (tempImage != null) {
			holder.imageView.setImageDrawable(tempImage.getThumbnail());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// For one row, both the thumbnail URL and the image URL may be requested, but neither
			// is requested again while it is in requests.
			if (!StringUtils.isEmpty(thumbnailUrl)
					&& !requests.contains(thumbnailUrl)) {
				LogSystem.getLogger().debug(
						"No image for [" + thumbnailUrl + "]. Requesting...");
				requests.add(thumbnailUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache()
						.get(thumbnailUrl, callback);
			}
			if (!StringUtils.isEmpty(strImgUrl)
					&& !requests.contains(strImgUrl)) {
				LogSystem.getLogger().debug(
						"No image for [" + strImgUrl + "]. Requesting...");
				requests.add(strImgUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache()
						.get(strImgUrl, callback);
			}
		}

		return convertView;
	}

	public abstract View createView(LayoutInflater inflater);

	public abstract ImageView getImageView(View convertView);

	public abstract void initViewHolder(View convertView, ViewHolder holder);

	public abstract void updateViewHolder(View convertView, ViewHolder holder,
			Entity entry);

	protected ImageCacheRef getImageForList(final String url) {
		ImageCacheRef thumbnail = SystemManager.getInstance()
				.getCacheSystem().getImageCache().get(url);
		boolean isOkToDisplay = true;
		if (thumbnail != null && thumbnail.getThumbnail() != null
				&& thumbnail.getThumbnail().isRecycled()) {
			// A recycled bitmap cannot be drawn, so it is not returned and the URL is dropped from
			// requests, which lets getView fetch it again.
			requests.remove(url);
			isOkToDisplay = false;
			thumbnail = null;
		}
		if (isOkToDisplay && thumbnail != null) {
			Vector2D dim = thumbnail.getOriginalDimensions();
			// x plus y of the original dimensions must reach 100. For example, 40 and 50 give 90
			// and are rejected, while 60 and 50 give 110 and pass. A rejected URL stays in
			// requests, so getView does not request it again.
			int checkRes = dim.x + dim.y;
			isOkToDisplay = (checkRes >= 100);
			if (!isOkToDisplay) {
				LogSystem.getLogger().debug(
						"image is too small [" + checkRes + "], ");
				thumbnail = null;
			}
		}
		return thumbnail;
	}

	/**
	 * These flags are synchronized because they may be read and set from threads other than the
	 * one that binds rows.
	 */
	public final synchronized boolean isCanReload() {
		return canReload;
	}

	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}

	public synchronized void markReloadPending() {
		this.pendingReload = true;
	}

	public synchronized void clearReloadPending() {
		this.pendingReload = false;
	}

	public synchronized boolean isPendingReload() {
		return pendingReload;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
