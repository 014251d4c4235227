/*
 * Plain holder grouping one list row's image, text and icon views with its feed entity and URL.
 */
package com.cyvotia.app247821.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app247821.feed.components.Entity;

public final class ViewHolder
{
	public ImageView imageView;
	public Entity entry;
	public TextView pubDate;
	public TextView title;
	public TextView summary;
	public TextView authorName;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String url = "";
	public ImageView geoIcon;
	public ImageView movieIcon;
	public ImageView audioIcon;
	public ViewGroup row;
		
}
