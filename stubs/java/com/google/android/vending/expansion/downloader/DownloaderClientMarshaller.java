// Stand-in for the expansion file downloader library's client marshaller: it starts the given
// download service; the download itself is not rebuilt.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

public class DownloaderClientMarshaller
{
	public static void startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass) throws NameNotFoundException
	{
		context.startService(new Intent(context, serviceClass));
	}
}
