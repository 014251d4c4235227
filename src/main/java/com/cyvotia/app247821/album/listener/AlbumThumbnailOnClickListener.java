/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing the entry's feed URL, image URL and
 * title as extras.
 */
package com.cyvotia.app247821.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app247821.activity.AlbumImageActivity;
import com.cyvotia.app247821.album.AlbumAdapter;
import com.cyvotia.app247821.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public AlbumThumbnailOnClickListener(Context context) {
	this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	// The cast holds only when the list is backed by an AlbumAdapter, and position indexes its
	// entries list directly.
	AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
	Entity feedEntry = adapter.getEntries().get(position);
	Intent intent = new Intent(context, AlbumImageActivity.class);
	intent.putExtra("feed_url", feedEntry.getUrl());
	intent.putExtra("url", feedEntry.getImageUrl());
	intent.putExtra("caption", feedEntry.getTitle());
	// No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity.
	context.startActivity(intent);
    }

}
