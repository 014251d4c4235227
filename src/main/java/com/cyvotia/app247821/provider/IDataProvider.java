package com.cyvotia.app247821.provider;

import android.content.Context;

import com.cyvotia.app247821.event.ICallback;

/**
 * Generic data source: T is the payload type, P describes what to fetch, and R wraps the payload
 * with a result flag.
 */
public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
    
    /**
     * Retrieve data, providing notifications on the callback
     * 
     * @return the data
     */
    public R getData( Context c, P providable, ICallback<?> callback );
    
    /**
     * Perform any necessary initialization
     */
    public void init(Context c);
    
    /**
     * Perform cleanup
     */
    public void destroy(Context c);
}
