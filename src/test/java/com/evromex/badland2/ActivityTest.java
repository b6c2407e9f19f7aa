/*
 * Drives Main's static JNI entry points and Android callbacks and checks what reaches the engine
 * or the platform shadows. It covers the on-screen text field, Back, controller-only detection,
 * URL opening, text bitmaps, process kill, permission requests, the Android ID, the store manager
 * fallbacks, the expansion file size check and the downloader alarm. Each test starts from the
 * Main that GameTest launched; the test that builds more activities destroys that one first and
 * restores the static platform type it changes.
 */
package com.evromex.badland2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class ActivityTest extends GameTest
{
	/**
	 * The keyboard field is the last child of the content view, so this finds whichever field is
	 * showing now.
	 */
	private EditText textField()
	{
		ViewGroup content = m_main.findViewById(android.R.id.content);
		return (EditText) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void textEntryReachesTheEngineWhileTheKeyboardIsOpen() throws Exception
	{
		// Each change to the field's text reaches the engine as nativeOnKeyDown with the whole
		// text: "pilot" on show, then "pilot 2" after the edit.
		Main.JNI_keyboardShow("pilot");
		idle();
		EditText field = textField();
		assertEquals("pilot", field.getText().toString());
		field.setText("pilot 2");
		assertEngine("nativeOnKeyDown(pilot)", "nativeOnKeyDown(pilot 2)");

		Main.JNI_keyboardHide();
		idle();
		// After hide the last child is no longer the old field, and edits to the old field no
		// longer reach the engine.
		assertFalse(textField() == field);
		field.setText("closed");
		assertFalse(engine().contains("closed"));

		// Showing with an empty text keeps the last entered text "pilot 2" rather than clearing
		// it.
		Main.JNI_keyboardShow("");
		idle();
		assertEquals("pilot 2", textField().getText().toString());

		Main.JNI_keyboardHide();
		idle();
		// From the engine's thread, hide comes before the field is shown and focused.
		Thread engine = new Thread(() -> { Main.JNI_keyboardShow(""); Main.JNI_keyboardHide(); });
		// Joining before idle makes sure both calls were made before the looper runs whatever they
		// posted.
		engine.start();
		engine.join();
		idle();
		Main.JNI_keyboardShow("");
		idle();
		// The out-of-order pair must not break a later show, which still finds "pilot 2".
		assertEquals("pilot 2", textField().getText().toString());
	}

	@Test
	public void backReachesTheEngineAndTheActivityStays() throws Exception
	{
		// Back is handed to the engine instead of closing the activity.
		m_main.onBackPressed();
		assertEngine("nativeOnBackPressed()");
		assertFalse(m_main.isFinishing());
	}

	@Test
	public void controllerOnlyWithoutTouchscreen()
	{
		shadowOf(m_main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
		// JNI_isControllerOnly answers 1 only when the device lacks a touchscreen.
		assertEquals(0, Main.JNI_isControllerOnly());
		shadowOf(m_main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		assertEquals(1, Main.JNI_isControllerOnly());
	}

	@Test
	public void openUrlStartsAViewerOrAnswersZero()
	{
		assertEquals(1, Main.JNI_openUrl("https://example.com/badland"));
		Intent started = shadowOf(m_main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/badland"), started.getData());

		// With checkActivities on, startActivity throws when nothing resolves the Intent, so
		// openUrl answers 0 instead of 1.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(0, Main.JNI_openUrl("https://example.com/badland"));
	}

	@Test
	public void textBitmapFitsTheText()
	{
		Bitmap one = Main.JNI_textAsBitmap("W", 40f);
		// Four glyphs must be wider than one at the same size, while the height depends only on
		// the size.
		Bitmap four = Main.JNI_textAsBitmap("WWWW", 40f);
		assertTrue(one.getWidth() > 0 && four.getWidth() > one.getWidth());
		assertEquals(one.getHeight(), four.getHeight());
		assertTrue(one.getHeight() >= 12); // at least the 0.3 x size of top padding
	}

	@Test
	public void killProcessFinishesAndEndsTheProcess()
	{
		// Killing both finishes Main and kills the current process id.
		Main.JNI_killProcess();
		assertTrue(m_main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void permissionsAreRequestedById()
	{
		ShadowActivity activity = shadowOf(m_main);
		// GET_ACCOUNTS is requested at once with request code 1.
		PermissionChecker.JNI_checkPermission(PermissionChecker.CHECK_PERMISSION_GET_ACCOUNTS);
		assertEquals(Manifest.permission.GET_ACCOUNTS, activity.getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(1, activity.getLastRequestedPermission().requestCode);

		// The downloader's storage check first shows a dialog, so the last request stays code 1
		// until its positive button is pressed; then WRITE_EXTERNAL_STORAGE is requested with code
		// 3.
		PermissionChecker.JNI_checkPermission(PermissionChecker.DOWNLOADER_CHECK_PERMISSION_STORAGE);
		assertEquals(1, activity.getLastRequestedPermission().requestCode);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(3, activity.getLastRequestedPermission().requestCode);

		ShadowActivity.PermissionsRequest last = activity.getLastRequestedPermission();
		// An unknown id 99 requests nothing, and with storage already granted
		// checkAndRequestIfNecessary answers true without a request, so the last request is the
		// same object as before.
		PermissionChecker.JNI_checkPermission(99);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.CHECK_PERMISSION_STORAGE, null));
		assertSame(last, activity.getLastRequestedPermission());
	}

	@Test
	public void androidIdIsPrefixedOnceKnown()
	{
		// With no Android ID the getter answers an empty string; a known one gets the ad_ prefix,
		// so 1a2b becomes ad_1a2b.
		Settings.Secure.putString(m_main.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals("", LoginHandler.JNI_getAndroidID());
		Settings.Secure.putString(m_main.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b");
		assertEquals("ad_1a2b", LoginHandler.JNI_getAndroidID());
	}

	@Test
	public void absentSocialPlatformsFallBackToTheStoreStubs() throws Exception
	{
		// The launched Main is torn down first so only the activities built below are live.
		m_controller.pause().stop().destroy();
		try
		{
			// The platform type is static and shared by every activity; the finally block puts
			// back 0 for later tests.
			Badland2Activity.m_socialPlatformType = 1;
			Main amazon = Robolectric.buildActivity(Main.class).create().get();
			assertTrue(amazon.m_iapManagerAmazon instanceof AmazonIAPManagerStub);
			Badland2Activity.m_socialPlatformType = 2;
			Main google = Robolectric.buildActivity(Main.class).create().get();
			assertTrue(google.m_iapManagerGoogle instanceof GooglePlayIAPManagerStub);
		}
		finally
		{
			Badland2Activity.m_socialPlatformType = 0;
		}
		assertFalse(engine().contains("nativeSocialPlatformChosen(" + Build.MODEL + ", 1)"));
		// split with limit -1 keeps trailing pieces, so pieces minus one counts matches: three
		// means the setup launch and both new launches each reported platform 0, and none reported
		// 1.
		assertEquals(3, engine().split("nativeSocialPlatformChosen\\(" + Build.MODEL + ", 0\\)", -1).length - 1);
	}

	@Test
	public void expansionFileIsDeliveredOnlyWithItsExactSize() throws Exception
	{
		// The expected name is main.1.<package>.obb in the app's OBB directory.
		File obb = new File(m_main.getObbDir(), "main.1." + m_main.getPackageName() + ".obb");
		assertFalse(m_main.isExpansionFileDelivered());
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw"))
		{
			// One byte short of 687801613 counts as not delivered even though the file exists;
			// only the exact length counts as delivered.
			file.setLength(687801613L - 1);
			assertFalse(m_main.isExpansionFileDelivered());
			assertTrue(obb.exists());
			file.setLength(687801613L);
			assertTrue(m_main.isExpansionFileDelivered());
		}
		finally
		{
			// Deleted in finally so later tests start without an expansion file.
			obb.delete();
		}
	}

	@Test
	public void alarmStartsTheDownloaderService()
	{
		// An alarm with an empty Intent is enough to start the downloader service.
		new Badland2AlarmReceiver().onReceive(m_main, new Intent());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		assertEquals(Badland2DownloaderService.class.getName(), started.getComponent().getClassName());
	}
}
