/*
 * Follows one Main through pause, stop and destroy and checks the engine lines each step produces,
 * the Flurry callback at stop and the storage permission requested at launch.
 */
package com.evromex.badland2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;

public class MainTest extends GameTest
{
	@Test
	public void lifecycleReachesTheEngine() throws Exception
	{
		// setFileDirectories is matched only up to its first argument, the files directory.
		assertEngine("nativeSocialPlatformChosen(" + Build.MODEL + ", 0)", "nativeInitFmod()",
				"nativeSetFileDirectories(" + m_main.getFilesDir().getAbsolutePath() + ", ", "nativeResumeFmod()");
		m_controller.pause();
		// On pause, FMOD is paused just before the game, on consecutive lines.
		assertEngine("nativePauseFmod()\nnativePauseGame()");
		List<String> analytics = new ArrayList<>();
		// Swapped in after create and start have run, so only the stop callback can arrive; reset
		// in finally since the field is static.
		Main.m_flurryManager = new FlurryManagerInterface() {
			public void onCreate(Activity activity) { analytics.add("create"); }
			public void onStart(Activity activity) { analytics.add("start"); }
			public void onStop() { analytics.add("stop"); }
		};
		try
		{
			m_controller.stop().destroy();
		}
		finally
		{
			Main.m_flurryManager = null;
		}
		assertEquals(List.of("stop"), analytics);
		assertEngine("nativeUninitFmod()");

		// Launch asked for WRITE_EXTERNAL_STORAGE with the storage id as request code.
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(m_main).getLastRequestedPermission();
		assertEquals(PermissionChecker.CHECK_PERMISSION_STORAGE, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
	}
}
