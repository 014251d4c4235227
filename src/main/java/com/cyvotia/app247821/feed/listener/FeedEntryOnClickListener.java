/*
 * Opens the web view screen when a feed item is tapped, passing the feed's URL and, when the entry
 * exists, its URL and title as extras.
 */
package com.cyvotia.app247821.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app247821.activity.WebViewActivity;
import com.cyvotia.app247821.feed.FeedAdapter;
import com.cyvotia.app247821.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The cast assumes the list is backed by a FeedAdapter; any other adapter throws
        // ClassCastException here.
        FeedAdapter adapter = (FeedAdapter) parent.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());

        Entity feedEntry = adapter.getFeed().get(position);
        // A null entry still opens the screen, with only the feed URL set.
        if(feedEntry != null) {
            intent.putExtra("entry_url", feedEntry.getUrl());
            intent.putExtra("caption", feedEntry.getTitle());
        }
        
        context.startActivity(intent);
    }

}
