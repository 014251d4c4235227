/*
 * Keeps feeds keyed by id in a time-limited asynchronous cache of CacheFeedRef entries and exposes
 * them through the IFeedStore lookups. Every put binds the stored ref to this cache, and that
 * binding is how each ref later reaches the FeedCacheProvider set by setFeedProvider. Capacity,
 * default lifetime, byte limit and reap cycle come from SystemConfig: capacities at construction,
 * the rest in init.
 */
package com.cyvotia.app247821.feed.cache;

import android.content.Context;

import com.cyvotia.app247821.cache.async.AsyncTTLCache;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.IFeedStore;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.provider.FeedCacheProvider;
import com.cyvotia.app247821.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
    private FeedCacheProvider feedProvider;
    
    public FeedCache(Context context) {
        // Initial capacity defaults to 1 and maximum capacity to 200 when the config keys are
        // absent.
        super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
    }

    public final FeedCacheProvider getFeedProvider() {
        return feedProvider;
    }

    public final void setFeedProvider(FeedCacheProvider feedProvider) {
        this.feedProvider = feedProvider;
    }
    
    public Feed getFeed(String feedId) {
        CacheFeedRef ref = super.get(feedId);
        return ref != null ? ref.getFeed() : null;
    }

    public Feed getFeedShallow(String feedId) {
        // client should be careful not to modify this object
        return this.getFeed(feedId);
    }

    public Entity getFeedEntry(String feedId, String articleId) {
        Feed feed = getFeed(feedId);
        // articleId is passed to findByUrl, so the entry is matched by its URL.
        return feed.findByUrl(articleId);
    }
    
    public void getFeed(String feedId, final ICallback<Feed> callback) {
        // Wraps the caller's callback so that the inherited async get, which yields a
        // CacheFeedRef, delivers the ref's feed instead. Messages and errors pass through
        // unchanged.
        super.get(feedId, new ICallback<CacheFeedRef>() {

            public void onMessage(String message) {
                callback.onMessage(message);                
            }

            public void onError(Exception e, Integer result) {
                callback.onError(e, result);                
            }

            public void onCompleteUI(CacheFeedRef object, Integer result) {
                callback.onCompleteUI(object.getFeed(), result);                
            }

            public void onCompleteImmediate(CacheFeedRef object, Integer result) {
                callback.onCompleteImmediate(object.getFeed(), result);                
            }
            
        });
    }


    @Override
    public void init(Context context) {
        super.init(context);
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
        // The byte limit is read from a different key depending on whether external storage is
        // available; both keys default to 5*1024*1024 = 5242880 bytes.
        if (StorageUtils.isExternalStorageAvailable()) {
            setMaxCapacityBytes( SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5*1024*1024) );
        } else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5*1024*1024));
        }
        setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
    }
    
    @Override
    protected boolean ignoreLastResult() {
        return true;
    }

    @Override
    public boolean put(String strKey, CacheFeedRef object) {
        // The ref is bound before it is stored, so any ref in the cache can reach the feed
        // provider when it loads.
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, CacheFeedRef object, long ttlMS) {
        object.setCache(this);
        return super.put(strKey, object, ttlMS);
    }

    
}
