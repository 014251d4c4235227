/*
 * Builds cache entries for image URLs: each key becomes the entry's URL, thumbnail size comes from
 * configuration with a 100 by 100 default, and the entry is bound to the given ImageCache so
 * provider loads work even before it is stored.
 */
package com.cyvotia.app247821.image.cache;

import com.cyvotia.app247821.cache.ICacheableFactory;
import com.cyvotia.app247821.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef>
{
    private ImageCache imageCache;
    
    public ImageCacheRefFactory(final ImageCache imageCache) {
        this.imageCache = imageCache;
    }
    
    public ImageCacheRef create(final String key) {
        final ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(key);
        ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
        ref.setCache(this.imageCache);
        return ref;
    }
}
