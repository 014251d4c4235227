/*
 * Supplies feeds from plain URLs, downloading into the app storage directory and flagging that
 * file for removal after the download.
 */
package com.cyvotia.app247821.feed.provider;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.feed.FeedReader;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.provider.SimpleUrlProvidable;
import com.cyvotia.app247821.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }


    @Override
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {
        String path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
        // The MD5 hash gives a name without path characters, and the same URL always maps to the
        // same file.
        String filename = HashUtils.getMd5Hash(providable.getUrl());
        return new File(path + System.getProperty("file.separator") + filename);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return true;
    }
}
