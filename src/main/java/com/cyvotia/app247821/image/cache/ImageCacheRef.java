/*
 * Cache entry for one remote image that keeps only a small thumbnail bitmap in memory, while the
 * full image lives as a PNG file on disk with a "_thumb" sibling file for the thumbnail.
 * loadFromLocalStore reads the thumbnail file or rebuilds it from the full image file, and
 * loadFromProvider asks the owning ImageCache's provider and writes both files; full bitmaps are
 * recycled right after use. save writes only the thumbnail, and onRemove recycles it and can
 * delete its file. The cache field must be set, by ImageCache.put or the factory, before
 * loadFromProvider runs.
 */
package com.cyvotia.app247821.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.cache.remote.RemoteCachePersistable;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.image.provider.ImageProviderResult;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.ui.SafeBitmapDrawable;
import com.cyvotia.app247821.util.ImageUtils;
import com.cyvotia.app247821.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable
{
    private ImageCache cache;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;
    /**
     * Width and height of the last full bitmap read or fetched, created on first need.
     */
    private Vector2D originalDimensions;
    
    public ImageCacheRef() {
        this.thumbnailWidth = 100;
        this.thumbnailHeight = 100;
    }
    
    
    /**
     * Decodes the full image from disk on every call and wraps it; returns null when the file is
     * missing or decoding fails.
     */
    public final SafeBitmapDrawable getImage(Context activity) {
        Bitmap b = this.loadImage(activity);
        SafeBitmapDrawable result = null;
        if (b != null) {
            result =  new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), b);
        }
        return result;
    }
    
    /**
     * The thumbnail is wrapped once and the drawable reused; onRemove clears it, so a later
     * thumbnail gets a fresh wrapper.
     */
    public final SafeBitmapDrawable getThumbnail() {
        if (this.thumbnailDrawable == null && this.thumbnail != null) {
            this.thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), this.thumbnail);
        }
        return this.thumbnailDrawable;
    }

    /**
     * IO and out-of-memory failures are reported to ErrorHandler and yield null rather than
     * propagating.
     */
    private final Bitmap loadImage(Context activity) {
        final File f = this.getFile(activity);
        Bitmap result = null;
        if (f.exists()) {
            try {
                LogSystem.getLogger().info("Loading image from disk");
                result = ImageUtils.load(f);
                this.setOriginalDimensions(result);
            }
            catch (IOException e) {
                ErrorHandler.handleException(e);
            }
            catch (OutOfMemoryError e2) {
                ErrorHandler.handleException(e2);
            }
        }

        return result;
    }

    @Override
    public synchronized boolean save(Context activity) throws Exception {
        // Only the thumbnail is written here; the full image file is written by saveImage during a
        // provider load.
        return this.saveThumbnail(activity);
    }
    
    public File getThumbnailFile(Context activity) {
        // The thumbnail path is the image file's absolute path with "_thumb" appended, so an image
        // at path P has its thumbnail at P_thumb.
        return new File(this.getFile(activity).getAbsolutePath() + "_thumb");
    }
    
    /**
     * Returns true when the thumbnail file already exists or was just written, and false when no
     * thumbnail is in memory; an existing file is never overwritten.
     */
    private boolean saveThumbnail(Context activity) throws IOException {
        if (this.thumbnail != null) {
            File loc = this.getThumbnailFile(activity);
            if (!loc.exists()) {
                OutputStream stream = null;
                try {
                    if (this.thumbnail != null) {
                        stream = new FileOutputStream(loc);
                        this.thumbnail.compress(Bitmap.CompressFormat.PNG, 90, stream);
                        return true;
                    }
                    LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                    return false;
                }
                finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    private boolean saveImage(Context activity, final Bitmap image) throws IOException {
        File loc = this.getFile(activity);
        // An existing file counts as saved and is left untouched; a null image with no file
        // returns false.
        if (!loc.exists()) {
            if (image != null) {
                OutputStream stream = null;
                try {
                    stream = new FileOutputStream(loc);
                    image.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    return true;
                }
                finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public boolean isDataLoaded(Context activity) {
        // Loaded means a live thumbnail is in memory; the full image is not kept, so it plays no
        // part here.
        return this.thumbnail != null && !this.thumbnail.isRecycled();
    }
    
    @Override
    public synchronized boolean onRemove(Context activity, boolean disk) {
        // Recycling frees the bitmap's pixels at once, and the field is nulled so isDataLoaded
        // turns false and getThumbnail cannot wrap a recycled bitmap.
        if (this.thumbnail != null) {
            this.thumbnail.recycle();
            this.thumbnail = null;
        }
        this.thumbnailDrawable = null;
        // The thumbnail file is deleted only when disk is set; the superclass handler then runs
        // and its result is returned.
        if (disk) {
            File thumbFile = this.getThumbnailFile(activity);
            if (thumbFile.exists()) {
                thumbFile.delete();
            }
        }
        return super.onRemove(activity, disk);
    }
    
    @Override
    protected <T> int loadFromLocalStore(Context activity, ICallback<T> callback) {
        // Starts as success and is downgraded: no thumbnail file and no full image gives
        // not-found, while IO errors and out-of-memory give their own codes.
        int result = Result.RESULT_SUCCESS_FILE;
        File thumb = this.getThumbnailFile(activity);
        try {
            final Bitmap image = this.loadImage(activity);
            try {
                // An existing thumbnail file wins even when the full image is missing; otherwise a
                // thumbnail is scaled from the full image and written for later loads.
                if (thumb.exists()) {
                    this.thumbnail = ImageUtils.load(thumb);
                }
                else if (image == null) {
                    result = Result.RESULT_FAIL_NOT_FOUND;
                }
                else {
                    this.thumbnail = ImageUtils.getAsThumbnail(image, this.getThumbnailWidth(), this.getThumbnailHeight());
                    this.saveThumbnail(activity);
                }
            }
            finally {
                // The full bitmap is recycled on every path, including failures, so only the
                // thumbnail stays in memory.
                if (image != null) {
                    image.recycle();
                }
            }
        }
        catch (IOException e) {
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        }
        catch (OutOfMemoryError e2) {
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e2);
        }
        return result;
    }
    
    @Override
    protected <T> int loadFromProvider(Context activity, ICallback<T> callback) {
        int retVal;
        // Without an image provider on the owning cache the load fails with the no-provider code
        // and nothing is written.
        if (this.cache.getImageProvider() != null) {
            LogSystem.getLogger().info("Loading image from provider");
            final ImageProviderResult result = this.cache.getImageProvider().getData(activity, this, callback);
            // The provider's status is returned unless saving fails, which replaces it with the IO
            // error code.
            retVal = result.getResult();
            if (result.getData() != null) {
                Bitmap image = null;
                try {
                    image = result.getData();
                    if (image != null) {
                        this.setOriginalDimensions(image);
                        try {
                            // Writes the full image first, then derives and writes the thumbnail;
                            // if saveImage throws, no thumbnail is built.
                            this.saveImage(activity, image);
                            this.thumbnail = ImageUtils.getAsThumbnail(image, this.getThumbnailWidth(), this.getThumbnailHeight());
                            this.saveThumbnail(activity);
                        }
                        catch (IOException e) {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                }
                finally {
                    if (image != null) {
                        image.recycle();
                    }
                }
            }
        }
        else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }
        return retVal;
    }
    
    public final ImageCache getCache() {
        return this.cache;
    }
    
    /**
     * Protected access also gives package access, which lets ImageCache and the factory bind the
     * entry.
     */
    protected final void setCache(final ImageCache cache) {
        this.cache = cache;
    }
    
    public int getThumbnailWidth() {
        return this.thumbnailWidth;
    }
    
    public void setThumbnailWidth(final int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }
    
    public int getThumbnailHeight() {
        return this.thumbnailHeight;
    }
    
    public void setThumbnailHeight(final int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
    
    /**
     * Never returns null; before any image is read, the vector is a freshly constructed one.
     */
    public final Vector2D getOriginalDimensions() {
        if (this.originalDimensions == null) {
            this.originalDimensions = new Vector2D();
        }
        return this.originalDimensions;
    }
    
    private final void setOriginalDimensions(final Bitmap image) {
        if (image != null) {
            if (this.originalDimensions == null) {
                this.originalDimensions = new Vector2D();
            }
            this.originalDimensions.x = image.getWidth();
            this.originalDimensions.y = image.getHeight();
        }
    }

}
