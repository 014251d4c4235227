/*
 * Holds one cached feed and fills it either from a file on local storage or from the owning
 * cache's feed provider, returning a Result code for each attempt. Both loaders go through the
 * FeedCache set by setCache, so that binding must exist before any load. A feed counts as usable
 * only when it has at least one entry. isDataLoaded only checks that a feed is held, and onRemove
 * drops the feed before the inherited removal runs.
 */
package com.cyvotia.app247821.feed.cache;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.cache.remote.RemoteCachePersistable;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.IFeedRef;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.provider.FeedProviderResult;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
    /**
     * Set by either loader; onRemove clears it.
     */
    private Feed feed;
    
    private FeedCache cache;
    
    private String title;
    
    public Feed getFeed() {
        return feed;
    }
    
    @Override
    public boolean isDataLoaded(Context context) {
        return feed != null;
    }
    
    @Override
    public boolean onRemove(Context context, boolean purge) {
        feed = null;
        return super.onRemove(context, purge);
    }
    
    public boolean save(Context context) throws Exception {
        return true;
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        InputStream inputStream = null;
        int retVal = 0;
        File file = getFile(context);
        LogSystem.getLogger().debug("Loading feed from ["+file.getAbsolutePath()+"]");
        if(file.exists())
        {
          try {

            inputStream = new FileInputStream(file);
            
            // Parses the file with the owning cache's provider reader, passing the inherited url
            // along with the stream.
            feed = getCache().getFeedProvider().getReader().read(url, inputStream);
            if(feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                retVal = Result.RESULT_SUCCESS_FILE;    
                
                // see if we're too old to use
                long maxLifetime = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
                if(maxLifetime > 0) {
                    long dateUpdated = file.lastModified();
                    long elapsed = System.currentTimeMillis() - dateUpdated;
                    if(elapsed > maxLifetime) 
                        retVal = Result.RESULT_SUCCESS_EXPIRED;
                }
                
            } else
                retVal = Result.RESULT_FAIL_NOT_FOUND;
            
            
          } catch (FileNotFoundException e) {
              retVal = Result.RESULT_FAIL_NOT_FOUND;
              ErrorHandler.handleException(e);
          } catch (SAXException e) {
              // SAX and DOM parse errors both map to RESULT_FAIL_BAD_FEED, and any exception not
              // matched earlier becomes RESULT_FAIL_UNKNOWN.
              retVal = Result.RESULT_FAIL_BAD_FEED;
              ErrorHandler.handleException(e);
          } catch (DOMException e) {
              retVal = Result.RESULT_FAIL_BAD_FEED;
              ErrorHandler.handleException(e);
          } catch (ParserConfigurationException e) {
              retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
              ErrorHandler.handleException(e);
          } catch (IOException e) {
              retVal = Result.RESULT_FAIL_IO_ERROR;
              ErrorHandler.handleException(e);
          } catch (Exception e) {
              retVal = Result.RESULT_FAIL_UNKNOWN;
              ErrorHandler.handleException(e);
          } finally {
              // The stream is closed on every path, including parse failures; a failed close is
              // reported but leaves retVal unchanged.
              if(inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
          }        
        } else {
            LogSystem.getLogger().debug("File ["+file.getAbsolutePath()+"] does not exist");
            retVal = Result.RESULT_FAIL_NOT_FOUND;
        }
        
        return retVal;
    }
    
    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        int retVal = 0;
        
        if(getCache().getFeedProvider() != null) {
            // The provider receives this ref and the caller's callback. Its own result code is
            // returned unchanged when it supplies no data.
            FeedProviderResult result = getCache().getFeedProvider().getData(context, this, callback);
            retVal = result.getResult();
            
            if(result.getData() != null) {
                feed = result.getData();
                // Provider data replaces the held feed, and a feed with no entries is reported as
                // RESULT_FAIL_BAD_FEED whatever code the provider gave.
                if(feed != null && feed.getEntries() != null && feed.getEntries().size() > 0)
                    retVal = Result.RESULT_SUCCESS;
                else
                    retVal = Result.RESULT_FAIL_BAD_FEED;
            }
        } else
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        
        return retVal;
    }

    public final FeedCache getCache() {
        return cache;
    }

    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }

    public final String getSection() {
        return title;
    }

    public final void setSection(String title) {
        this.title = title;
    }
}
