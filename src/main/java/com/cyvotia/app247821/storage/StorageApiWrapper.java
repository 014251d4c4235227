package com.cyvotia.app247821.storage;

/**
 * Checks once, in the static initializer, whether Context has getExternalFilesDir(String).
 */
public class StorageApiWrapper
{
	private static boolean isGetExternalFilesDirMethodAvailable = false;

	static
	{
		try
		{
			// Context is part of the platform, so a missing class is treated as fatal rather than
			// as absent.
			Class<?> contextClass = Class.forName("android.content.Context");
			// Probe whether Context.getExternalFilesDir(String) exists on this platform
			contextClass.getDeclaredMethod("getExternalFilesDir", new Class[] { String.class });
			isGetExternalFilesDirMethodAvailable = true;
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
			// Method not present; leave the flag unset
		}
	}

	// This is just to prepare the class Loader to load the static code above
	public static void prepare()
	{
	}

	/**
	 * Valid only after the class is loaded; prepare() forces that.
	 */
	public static boolean GetIsGetExternalFilesDirMethodAvailable()
	{
		return isGetExternalFilesDirMethodAvailable;
	}
}
