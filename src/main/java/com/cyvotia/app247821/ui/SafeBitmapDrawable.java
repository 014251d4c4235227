/*
 * Wraps a bitmap in a drawable that draws nothing once its bitmap is null or recycled, and lets
 * callers check that state or recycle the bitmap themselves.
 */
package com.cyvotia.app247821.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

//subclass that skips drawing once the bitmap is missing or recycled

public class SafeBitmapDrawable extends BitmapDrawable
{
	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bitmap) 
	{
		super(res, bitmap);
		this.bmp = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas) 
	{
		// Drawing a recycled bitmap raises an error, so the draw is skipped instead.
		if(bmp != null && !bmp.isRecycled())
		{
			super.draw(canvas);
		}
	}
	
	public boolean isRecycled()
	{
		return bmp == null || bmp.isRecycled();
	}
	
	public void recycle()
	{
		if(bmp != null)
		{
			bmp.recycle();
		}
	}
	
	
}
