/*
 * Creates a CacheFeedRef for a key, using the key as the ref's url and binding the ref to the
 * given FeedCache so it can load.
 */
package com.cyvotia.app247821.feed.cache;

import com.cyvotia.app247821.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

    private FeedCache feedCache;
    
    public FeedCacheRefFactory(FeedCache feedCache) {
        this.feedCache = feedCache;
    }
    
    public CacheFeedRef create(String key) {
        CacheFeedRef retVal = new CacheFeedRef();
        retVal.setUrl(key);
        retVal.setCache(feedCache);
        return retVal;
    }

}
