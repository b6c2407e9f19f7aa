// Stand-in for the FMOD Java helper (the real one ships with the FMOD engine, not rebuilt here).
package org.fmod;

import android.content.Context;
import android.content.pm.PackageManager;

public class FMOD
{
	private static Context m_context;

	public static void init(Context context)
	{
		m_context = context;
	}

	public static void close()
	{
		m_context = null;
	}

	public static boolean supportsLowLatency()
	{
		return m_context != null && m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
	}
}
