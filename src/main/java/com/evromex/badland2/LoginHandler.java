/*
 * Gives native code a device identifier: the Android ID with "ad_" put in front, computed on first
 * request and kept in a static for later calls.
 */
package com.evromex.badland2;

import android.provider.Settings;
import android.util.Log;

public class LoginHandler 
{
	private static final String mDebugTag = "LoginHandler";

	private static String m_androidID = "";
	
	public static String JNI_getAndroidID()
	{
		if ((m_androidID == null) | (m_androidID == ""))
		{
			String androidId = Settings.Secure.getString(Main.getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
			// A missing ID returns an empty string without caching, so the next call queries
			// again.
			if (androidId == null)
			{
				return "";
			}
			m_androidID = "ad_" + androidId;
			Log.i(mDebugTag, "android id: " + m_androidID);
		}
		return m_androidID;
	}
}
