package com.cyvotia.app247821.util;

import com.cyvotia.app247821.SystemManager;

public class DisplayUtils
{
	/**
	 * converts a generic size to Device independent pixel size
	 * @param px
	 * @return
	 */
	public static int getDIP(int px)
	{
		// Scales a size by the display density, for example 10 at density 1.5 gives 15. The result
		// is truncated and zero stays zero.
		return px != 0 ? (int)(px * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density) : px;
	}
}
