/*
 * Supplies thumbnail cells for an album list or grid, where each row view is a bare ImageView
 * sized from configured dimensions scaled to screen density. The view-holder hooks bind no
 * per-entry data, and getImageView hands the row back to the base class as its image view.
 */
package com.cyvotia.app247821.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.album.callback.AlbumLoadCallBack;
import com.cyvotia.app247821.feed.AbstractFeedAdapter;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

    /**
     * Starts as the configured value (default 64) and is turned into pixels in the constructor;
     * field initializers run after super and before the constructor body.
     */
    int thumbWidth = SystemManager
	    .getInstance()
	    .getConfigSystem()
	    .getSysConfig()
	    .getIntProperty("image.thumbnail.width",
		    64);

    int thumbHeight = SystemManager
	    .getInstance()
	    .getConfigSystem()
	    .getSysConfig()
	    .getIntProperty("image.thumbnail.height",
		    64);

    public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
	super(context, callback);
	float density = SystemManager.getInstance().getDeviceSystem()
		.getDisplayMetrics().density;

	// The cast truncates: 64 at density 1.5 gives 96, and at 2.0 gives 128.
	thumbWidth = (int) (thumbWidth * density);
	thumbHeight = (int) (thumbHeight * density);
    }

    @Override
    public View createView(LayoutInflater inflater) {
	ImageView image = new ImageView(super.context);

	// AbsListView.LayoutParams is used because this ImageView is itself the row inside the list or
	// grid.
	image.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
	image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	// Padding is in raw pixels and is not density scaled.
	image.setPadding(5, 5, 5, 5);
	return image;
    }

    @Override
    public void initViewHolder(View rowView, ViewHolder viewHolder) {
    }

    @Override
    public void updateViewHolder(View rowView, ViewHolder viewHolder,
	    Entity entry) {
    }

    @Override
    public ImageView getImageView(View rowView) {
	// This cast holds only because createView returns the ImageView as the whole row.
	return (ImageView) rowView;
    }

}
