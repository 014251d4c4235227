package com.cyvotia.app247821.feed.handler;

import android.os.Message;

import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.feed.AbstractFeedAdapter;
import com.cyvotia.app247821.message.IMessageHandler;

/**
 * Refreshes the adapter's list, or marks a reload as pending when the adapter
 * cannot reload yet
 */
public class FeedListRefreshHandler implements IMessageHandler
{
    
    private AbstractFeedAdapter<?> adapter;
    
    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter)
    {
        this.adapter = adapter;
    }

    /**
     * When the adapter cannot reload yet, the refresh is deferred instead of dropped.
     */
    @Override
    public void handleMessage(BaseActivity source, Message msg)
    {
        if (adapter.isCanReload())
        {
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.markReloadPending();
        }
    }

}
