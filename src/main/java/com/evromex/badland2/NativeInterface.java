/*
 * Tells native code where it may store files: init works out an internal files directory and an
 * external one and passes both through nativeSetFileDirectories.
 */
package com.evromex.badland2;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

public class NativeInterface {

	public static void init(Context context)
	{
		setupDirectories(context);
	}

	public static void uninit()
	{
	}

	/**
	 * The external path starts as the internal one and is replaced by the app's external files
	 * directory only when that exists; if external storage is not mounted, it goes back to the
	 * internal path.
	 */
	public static void setupDirectories(Context context) 
	{
		try {
			String filesDirectory = "";
			String externalDirectory = "";
	     
			filesDirectory = context.getFilesDir().getAbsolutePath();
			externalDirectory = filesDirectory;
	     
			if (context.getExternalFilesDir(null)!=null) {
				externalDirectory = context.getExternalFilesDir(null).getAbsolutePath();
			}
			String state = Environment.getExternalStorageState();
	     
			if (externalDirectory==null || !Environment.MEDIA_MOUNTED.equals(state)) {
				// 내장 메모리
				externalDirectory = filesDirectory;
			}
	     
			Log.e("Badland2","FilesDir:" + filesDirectory + " ExternalDir:" + externalDirectory );
			nativeSetFileDirectories(filesDirectory, externalDirectory);
		}
		catch(Exception e) {
			// Any failure is only logged, and in that case native code is given no directories at
			// all.
			Log.e("Badland2", e.toString());
		}   
	}
   
	private static native void nativeSetFileDirectories(String filesDirectory, String externalDirectory);
	private static native void nativeInitJni();
	private static native void nativeUninitJni();
}
