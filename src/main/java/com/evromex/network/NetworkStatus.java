/*
 * Reports whether the device has an active network that is both available and connected, querying
 * the system connectivity service on each call.
 */
package com.evromex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus
{
	private static NetworkStatus instance = new NetworkStatus();
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;
	
	/**
	 * Returns the single shared instance; ctx is stored in a static field, but isOnline uses the
	 * context passed to it.
	 */
	public static NetworkStatus getInstance(Context ctx)
	{
		context = ctx;
		return instance;
	}
	
	public boolean isOnline(Context _context)
	{
		try

		{
			connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

			connected = (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());

			return connected;

		}
		catch (Exception e)
		{
			// If the lookup throws, for example on a null context, the result of the last
			// successful check is returned, which starts as false.
			return connected;
		}
	}
	
}
