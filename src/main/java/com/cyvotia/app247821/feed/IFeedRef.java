/*
 * Gives access to a feed plus a mutable section label.
 */
package com.cyvotia.app247821.feed;

import com.cyvotia.app247821.feed.components.Feed;

public interface IFeedRef {
    Feed getFeed();
    String getSection();
    void setSection(String section);
}
