/*
 * Holds the parsed Feed for one load; getData returns null until setData is called.
 */
package com.cyvotia.app247821.feed.provider;

import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {

    private Feed feed;


    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }
}
