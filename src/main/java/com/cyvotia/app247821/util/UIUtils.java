package com.cyvotia.app247821.util;

import android.view.View;

/**
 * View helpers.
 */
public final class UIUtils
{
	/**
	 * @return a positive id that no view under parent (parent included) uses
	 */
	public static final int getNextViewId(View parent)
	{
		int id = 1;
		// findViewById checks the parent itself as well; a null parent gives 1.
		while (parent != null && parent.findViewById(id) != null)
		{
			id++;
		}
		return id;
	}
}
