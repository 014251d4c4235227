/*
 * Caches image references by string key with time-to-live expiry, sized from SystemConfig
 * properties with built-in defaults. The constructor sets the entry counts, and init must then run
 * to apply the default TTL, the byte limit and the reap interval. Every put stamps the reference
 * with this cache so the reference can later reach the image provider.
 */
package com.cyvotia.app247821.image.cache;

import android.content.Context;

import com.cyvotia.app247821.cache.async.AsyncTTLCache;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.image.provider.ImageProvider;
import com.cyvotia.app247821.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef>
{
    private ImageProvider imageProvider;
    
    public ImageCache(final Context context) {
        super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }
    
    public final void init(final Context ac) {
        super.init(ac);
        // Defaults are a 600000 ms TTL (ten minutes), 5242880 bytes (5 MiB) on either storage, and
        // a 60000 ms reap cycle; only the property key for the byte limit depends on external
        // storage.
        this.setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
        if (StorageUtils.isExternalStorageAvailable()) {
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
        }
        else {
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880L));
        }
        this.setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }
    
    public final ImageProvider getImageProvider() {
        return this.imageProvider;
    }
    
    public final void setImageProvider(final ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }
    
    public boolean put(final String name, final ImageCacheRef object) {
        // Stamping the cache here lets ImageCacheRef.loadFromProvider reach getImageProvider; the
        // TTL overload below does the same.
        object.setCache(this);
        return super.put(name, object);
    }
    
    public boolean put(final String name, final ImageCacheRef object, final long ttl) {
        object.setCache(this);
        return super.put(name, object, ttl);
    }
}
