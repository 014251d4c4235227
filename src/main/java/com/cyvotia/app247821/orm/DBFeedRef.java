/*
 * Pairs a Feed with a section title; anyone can set the title, but the feed can be set only from
 * this package or a subclass.
 */
package com.cyvotia.app247821.orm;

import com.cyvotia.app247821.feed.IFeedRef;
import com.cyvotia.app247821.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
	
    private Feed feed;
    private String title;
	
    public DBFeedRef() {
    }
    
	public Feed getFeed() {
		return feed;
	}

	public String getSection() {
		return title;
	}
	
   final public void setSection(String title) {
		this.title = title;
	}

	final protected void setFeed(Feed feed) {
		this.feed = feed;
	}

}
