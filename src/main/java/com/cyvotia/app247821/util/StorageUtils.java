package com.cyvotia.app247821.util;

import android.os.Environment;

/**
 * This class includes utility methods to deal with the external storage of Android
 */
public final class StorageUtils
{
	
	/**
	 * Check if the external storage is available
	 * @return true if the external storage is mounted for reading and writing
	 */
	public static final boolean isExternalStorageAvailable()
	{
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
				
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		}
		
		return mExternalStorageWriteable;
	}
}
