/*
 * Resolves a cache directory at Android/data/<package>/cache on external storage, creating it if
 * missing. If external storage is unavailable or the directory cannot be created, it falls back to
 * the inherited internal cache directory.
 */
package com.cyvotia.app247821.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager
{
	/**
	 * Holds the resolved directory after the first call, so later calls skip every check; the
	 * subclass assigns it the same way.
	 */
	protected File path = null;

	@Override
	public File getAppStoragePath(Context context)
	{
		if (path == null)
		{
			if (StorageUtils.isExternalStorageAvailable())
			{
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");

				if (!path.exists() && !path.mkdirs())
				{
					LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
					path = super.getAppStoragePath(context);
				}
			}
			else
			{
				path = super.getAppStoragePath(context);
			}
		}

		return path;
	}
}
