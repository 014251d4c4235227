package com.cyvotia.app247821.storage;

import android.content.Context;

import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.StorageUtils;

import java.io.File;

/**
 * Uses Context.getExternalCacheDir, which returns null when external storage can't be used.
 */
public class ExternalStorageManagerAPI8 extends ExternalStorageManager
{
	@Override
	public File getAppStoragePath(Context context)
	{
		if (path == null)
		{
			if (StorageUtils.isExternalStorageAvailable())
			{
				path = context.getExternalCacheDir();
				// A null result skips mkdirs and goes to the fallback branch below.
				if (path != null && !path.exists())
				{
					if (!path.mkdirs())
					{
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// This falls back through ExternalStorageManager, which may still try the
						// hand-built external path before the internal cache dir; the field is
						// cleared first so it does not return the failed path.
						path = null;
						path = super.getAppStoragePath(context);
					}
				}
				else
					if (path == null)
					{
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
