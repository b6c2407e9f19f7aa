package com.evromex.badland2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.os.Build;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;

public class MainTest extends GameTest
{
	@Test
	public void lifecycleReachesTheEngine() throws Exception
	{
		assertEngine("nativeSocialPlatformChosen(" + Build.MODEL + ", 0)", "nativeInitFmod()",
				"nativeSetFileDirectories(" + m_main.getFilesDir().getAbsolutePath() + ", ", "nativeResumeFmod()");
		m_controller.pause();
		assertEngine("nativePauseFmod()\nnativePauseGame()");
		m_controller.stop().destroy();
		assertEngine("nativeUninitFmod()");

		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(m_main).getLastRequestedPermission();
		assertEquals(PermissionChecker.CHECK_PERMISSION_STORAGE, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
	}
}
