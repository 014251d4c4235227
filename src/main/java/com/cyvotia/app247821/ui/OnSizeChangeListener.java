/*
 * Abstract callback receiving a view's new and old width and height.
 */
package com.cyvotia.app247821.ui;

import android.view.View;

public abstract class OnSizeChangeListener 
{
	public abstract void onSizeChanged(View v, int w, int h, int oldw, int oldh);
}
