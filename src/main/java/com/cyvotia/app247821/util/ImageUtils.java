package com.cyvotia.app247821.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app247821.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils
{
	
	/**
	 * Resizes an image to the specific 'Thumbnail' size while maintaining aspect ratio
	 * @param bmp image to resize
	 * @param imageViewWidthDIP maximum desired image width in dips
	 * @param imageViewHeightDIP maximum desired image height in dips
	 * @return
	 */
	public static final Bitmap getAsThumbnail(Bitmap bmp, int imageViewWidthDIP, int imageViewHeightDIP)
	{ 	    	
	    // Get current dimensions AND the desired bounding box
	    int width 			= bmp.getWidth();
	    int height			= bmp.getHeight();
	    float density 	= 1f;
	    
	    // Without display metrics, the raw pixel size is used with a density of 1.
	    if(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null)
	    {
	    		//density-scaled height and width
	    		density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
	    		width = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
	    		height = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
	    }

	    // Dips are turned into pixels. For example, a 100 by 100 dip box at density 2 gives 200 by
	    // 200.
	    int bounding_width 	= (int)Math.ceil(imageViewWidthDIP * density);
	    int bounding_height	= (int)Math.ceil(imageViewHeightDIP * density);
	    
	    //get dest aspectRatio for later
	    float aspectRatio = (float)width / (float)height;
	    
	    //shrink one side of the bounding box to keep the aspect ratio
	    if (width > height)
	    {
	        bounding_height = (int)((float)bounding_height / aspectRatio);
	    }
	    else if(height > width)
	    {
  	    		// For a tall image the width is cut instead; a square image keeps the whole box.
  	    		bounding_width = (int)((float)bounding_width * aspectRatio);
  	    }
	    
	    return ImageUtils.resize(bmp, bounding_width, bounding_height);
	}
	
	/**
	 * resize to image using device size
	 * @param bmp
	 * @param width
	 * @param height
	 * @return
	 */
	public static final Bitmap resizeDIP(Bitmap bmp, int width, int height)
	{
		float density 	= SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		int sizeWidth 	= (int)Math.ceil(width * density);
		int sizeHeight 	= (int)Math.ceil(height * density);
		
		return ImageUtils.resize(bmp, sizeWidth, sizeHeight);
	}
	
	/**
	 * resize image 
	 * @param bmp
	 * @param width
	 * @param height
	 * @return
	 */
	public static final Bitmap resize(Bitmap bmp, int width, int height)
	{
		// The true flag turns on bilinear filtering when scaling.
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
	
	/**
	 * Load bitmap from file
	 * @param file - image bmp
	 * @return Bitmap, or null if the file does not exist
	 * @throws IOException 
	 */
	public static final Bitmap load(File file) throws IOException
	{
		InputStream in = null;
		Bitmap bmp = null;
		try
		{
			// A missing file gives null rather than an exception.
			if (file.exists())
			{
				in = new FileInputStream(file);
				bmp = load(in);
			}
		}
		finally
		{
			if (in != null)
			{
				// Closed here even if decoding throws.
				in.close();
			}
		}

		return bmp;
	}
	
	/**
	 * load image inputstream
	 * @param in
	 * @return
	 */
	public static final Bitmap load(InputStream in)
	{
		// Returns null if the stream cannot be decoded.
		return BitmapFactory.decodeStream(in);
	}
	
}
