/*
 * Completes a feed load on the UI side. It takes url, view and section_view from the bundle built
 * by FeedLoadCallBack. It restores the section's refresh control in place of its progress
 * indicator and fetches the feed by url from the feed store rather than from the message. A found
 * feed is bound to the adapter and list, and a missing one is logged with the error view shown. A
 * negative viewId skips the view switch in both cases.
 */
package com.cyvotia.app247821.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.feed.AbstractFeedAdapter;
import com.cyvotia.app247821.feed.FeedListScrollListener;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.message.IMessageHandler;
import com.cyvotia.app247821.systems.LogSystem;

import java.util.List;

/**
 * Feed load message
 */
public class FeedLoadMessageHandler implements IMessageHandler
{
    /**
     * Replaced with a new listener on every load message.
     */
    private FeedListScrollListener listener;
    private AbstractFeedAdapter<?> feedAdapter;
    /**
     * The view to display after completing
     */
    private int viewId;
    
    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> theAdapter, int targetViewId)
    {
        this.feedAdapter = theAdapter;
        this.viewId = targetViewId;
    }
    
    @Override
    public void handleMessage(BaseActivity source, Message msg)
    {
        Bundle bundle = msg.getData();
        String url = bundle.getString("url");
        int listViewId = bundle.getInt("view");
        int sectionViewId = bundle.getInt("section_view");
        
        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        AbsListView view = (AbsListView)source.findViewById(listViewId);
        View sectionView = source.findViewById(sectionViewId);

        // Refresh and progress are searched inside the section view, not the whole activity, and
        // each may be absent, hence the null checks.
        View iv_refresh = sectionView.findViewById(R.id.slider_refresh );
        if(iv_refresh!=null)
            iv_refresh.setVisibility(View.VISIBLE);
            
        View iv_progress = sectionView.findViewById(R.id.slider_progress);
        
        if(iv_progress!=null)iv_progress.setVisibility(View.GONE);
        
        // The message carries only the url, so the feed must already be in the store under that
        // exact url.
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);

        // The listener is installed before the feed check, so it is set even when the error path
        // follows.
        listener = new FeedListScrollListener(this.feedAdapter);
        //Set up the scroll listener
        view.setOnScrollListener(listener);
        
        if(feed != null)
        {
            this.feedAdapter.setFeed(feed);
            this.feedAdapter.setUrl(url);
            
            //set default entry list
            List<Entity> entries = feed.getEntries();

            // An empty or null entry list is only logged; the adapter still receives it below.
            if(entries == null || entries.size()==0)
            {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }
            
            // Entries are set and the adapter reset and notified before it is attached to the
            // list, so the list first draws from the new data.
            feedAdapter.setEntries(entries);
            feedAdapter.reset();
            feedAdapter.notifyDataSetChanged();
            
            //Set the list
            view.setAdapter(feedAdapter);

            //Show the feed after loading
            if(this.viewId >= 0) SystemManager.getInstance().getViewSystem().showView(this.viewId);
        }
        else
        {
            // The error view is shown without view or section arguments, unlike the error
            // handlers.
            LogSystem.getLogger().error("No reference for feed [" + url + "]");

            //Show the error view
            if(this.viewId >= 0) SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
        }
    }

}
