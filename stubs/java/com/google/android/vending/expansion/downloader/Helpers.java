// Stand-in for the expansion file downloader library's helpers: expansion file names and the
// check of a delivered file in the OBB folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers
{
	public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
	}

	/**
	 * True when the file is in the OBB folder with exactly fileSize bytes. A file of another size
	 * is deleted only when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(context.getObbDir(), fileName);
		if (!file.exists())
		{
			return false;
		}
		if (file.length() == fileSize)
		{
			return true;
		}
		if (deleteFileOnMismatch)
		{
			file.delete();
		}
		return false;
	}
}
