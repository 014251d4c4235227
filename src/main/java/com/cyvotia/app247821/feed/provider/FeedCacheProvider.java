/*
 * Supplies feeds from cache references: the download target is the reference's own cache file, and
 * the removal flag is false so that file is kept after loading.
 */
package com.cyvotia.app247821.feed.provider;

import android.content.Context;

import com.cyvotia.app247821.feed.FeedReader;
import com.cyvotia.app247821.feed.cache.CacheFeedRef;
import com.cyvotia.app247821.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {


    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
        return providable.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return false;
    }
}
