/*
 * Base for providers that download a URL into memory and let a subclass parse the bytes into a
 * result. getData creates a result through createResult, stores the downloader's status flag in
 * it, and calls loadFromStream only when that flag's masked bits equal Result.SUCCESS. Parse
 * failures are turned into failure flags on the same result, not thrown. The downloader is shared
 * across calls and set up and torn down through init and destroy.
 */
package com.cyvotia.app247821.provider;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R> {
    private IDownloader downloader;
    
    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }
    
    public void init(Context c) {
        downloader.init(c);
    }
    
    /**
     * Returns a result in every case that does not throw: with the downloader's flag when the
     * download does not succeed, with data loaded by the subclass on success, or with a failure
     * flag when parsing throws. An exception from downloader.get is not caught here and leaves
     * getData after the buffer is closed.
     */
    public R getData( Context c, P providable, ICallback<?> callback ) {
        R result = createResult();
        String url = providable.getUrl();
        
        byte[] memoryBuffer = null;
        // The whole body is held in memory, so a large download needs as much heap.
        OutputStream out = new ByteArrayOutputStream();
        try {
            LogSystem.getLogger().info( "Writing data to memory buffer" );
            result.setResult( downloader.get( url, out,
                    callback ) );
            // The bytes are copied out before the stream is closed in the finally block.
            memoryBuffer = ((ByteArrayOutputStream)out).toByteArray();
            LogSystem.getLogger().info( "Data written to memory buffer" );
        } finally {
            if( out != null ) {
                try {
                    out.close();
                } catch( IOException e ) {
                    ErrorHandler.handleException( e );
                }
            }
        }
        
        // Only parse when the input stream flag is set and the error flag is not
        if( ( result.getResult()
                & Result.MASK ) == Result.SUCCESS ) {
            // Only the masked bits are compared, so other bits the downloader sets outside
            // Result.MASK do not stop parsing.
            InputStream fin = new ByteArrayInputStream(memoryBuffer);
            try {
                try {
                    loadFromStream( c, result, providable,
                            fin );
                } catch( SAXException e ) {
                    // SAX and DOM errors both mean the downloaded content could not be read as the
                    // expected feed.
                    result.setResult( Result.RESULT_FAIL_BAD_FEED );

                    ErrorHandler.handleException( e );
                } catch( DOMException e ) {
                    result.setResult( Result.RESULT_FAIL_BAD_FEED );

                    ErrorHandler.handleException( e );
                } catch( ParserConfigurationException e ) {
                    // A parser configuration error comes from the local XML setup, not from the
                    // content, so it is flagged as an internal error.
                    result.setResult( Result.RESULT_FAIL_INTERNAL_ERROR );

                    ErrorHandler.handleException( e );
                } catch( Exception e ) {
                    // This catch must stay after the specific ones; any other failure in
                    // loadFromStream, including runtime ones, is logged as a connection warning
                    // and flagged as an IO error.
                    ErrorHandler.handleWarning( "Connection failure "
                            + providable.getUrl(), e );
                    result.setResult( Result.RESULT_FAIL_IO_ERROR );
                }
                
            } finally {
                if( fin != null ) {
                    try {
                        fin.close();
                    } catch( IOException e ) {
                        ErrorHandler.handleException( e );
                    }
                }
            }
        }

        return result;
    }
    
    public void destroy(Context context) {
        if(downloader != null)
            downloader.destroy(context);
    }
    
    /**
     * Loads data from a stream.  Should use the given stream to load data into the result.
     */
    public abstract void loadFromStream(Context c, R result, P providable, InputStream stream) throws Exception;
    
    /**
     * Create a new instance of R.  Should initialize it to the correct values as needed.
     */
    public abstract R createResult();
    
    /**
     * Subclasses must say where a download for this providable may be stored locally.
     */
    public abstract File getLocalTempFileForDownload( Context c, P providable);
    
    public abstract boolean isRemoveTempFileAfterDownload();
    
}
