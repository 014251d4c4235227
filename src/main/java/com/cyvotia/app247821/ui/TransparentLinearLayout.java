/*
 * Linear layout that keeps an alpha value, read from its layout attribute or set with setAlpha and
 * defaulting to 0xff (fully opaque), and applies it to its background drawable each time it draws
 * its children.
 */
package com.cyvotia.app247821.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app247821.R;

public class TransparentLinearLayout extends LinearLayout
{
	private int alpha = 0xff;

	public TransparentLinearLayout(Context context) 
	{
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
		
		//load alpha values
		this.alpha = typedArray.getInteger(R.styleable.TransparentLinearLayout_alpha, 0xff);
		
		typedArray.recycle();
	}
	
	/**
	 * set alpha value
	 * @param alpha
	 */
	public final void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	@Override
	public final float getAlpha()
	{
		// Returns the stored integer unchanged as a float, so 0xff comes back as 255.0.
		return alpha;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		
		// The alpha is pushed to the background on every draw, so a later setAlpha shows at the
		// next redraw; without a background the value has no effect.
		if(getBackground() != null)
		{
			getBackground().setAlpha(alpha);
		}
		super.dispatchDraw(canvas);
		
	}

}
