/*
 * Base for feed providers that parse a downloaded stream into a Feed: subclasses choose the local
 * download file, while loadFromStream reads it with the shared FeedReader.
 */
package com.cyvotia.app247821.feed.provider;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.feed.FeedReader;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.provider.IProvidable;
import com.cyvotia.app247821.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {

    private FeedReader reader;


    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    /**
     * Success is set only after the reader returns; a reader exception propagates and leaves the
     * result unchanged.
     */
    public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream stream) throws Exception {
        Feed feed = reader.read(providable.getUrl(), stream);
        result.setData(feed);
        result.setResult(Result.RESULT_SUCCESS);
    }

    /**
     * Hands the base class a new feed-specific result each call, for loadFromStream to fill.
     */
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }

    public FeedReader getReader() {
        return reader;
    }
}
