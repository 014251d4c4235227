/*
 * Extends ImageView so that one listener learns the view's position in its parent each time layout
 * runs, after the superclass has laid the view out.
 */
package com.cyvotia.app247821.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports its bounds after each layout.
 */
public class CustomImageView extends ImageView
{
	public interface OnLayoutListener
	{
		/**
		 * @param rect the view's bounds in its parent (left, top, right, bottom)
		 */
		void onLayout(Rect rect);
	}

	/**
	 * Holds one listener only: setting another replaces it, and null stops the callbacks.
	 */
	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context)
	{
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public final void setOnLayoutListener(OnLayoutListener onLayoutListener)
	{
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null)
		{
			// Called on every layout pass, even when changed is false, with a new Rect each time.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
