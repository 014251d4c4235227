/*
 * Looks up feeds by id, either synchronously or through a callback, finds one entry within a feed,
 * and cancels the last request.
 */
package com.cyvotia.app247821.feed;

import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;

public interface IFeedStore {
    
    Feed getFeed(String feedId);
    Feed getFeedShallow(String feedId);
    Entity getFeedEntry(String feedId, String articleId);
    
    void getFeed(String feedId, ICallback<Feed> callback);
    
    void cancelLast();
}
