/*
 * Contract for resolving the directory an app uses for cached files.
 */
package com.cyvotia.app247821.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager
{
	public abstract File getAppStoragePath(Context context);
}
