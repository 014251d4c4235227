/*
 * Carries the decoded Bitmap of one image load alongside the status kept by ProviderResult;
 * getData stays null until setData runs.
 */
package com.cyvotia.app247821.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app247821.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap>
{
	private Bitmap image;
	
	public ImageProviderResult()
	{
	}
	
	public Bitmap getData()
	{
		return this.image;
	}
	
	public void setData(Bitmap image)
	{
		this.image = image;
	}
}
