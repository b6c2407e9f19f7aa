/*
 * Checks Android runtime permissions for an activity and requests any that are missing. Each check
 * id selects the permission and also serves as the request code. The caller's activity, or else
 * the default one set by init, becomes the shared current listener, which every dialog button and
 * key handler reads when it fires. A storage check from the downloader always shows an explaining
 * dialog before requesting, while other ids request at once. Only an already granted permission
 * returns true; the outcome of a request arrives later through the activity's own permission
 * result callback.
 */
package com.evromex.badland2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

public class PermissionChecker {
	/**
	 * These ids are also passed as the request code, so the activity's result callback can tell
	 * which check it answers.
	 */
	public static final int CHECK_PERMISSION_GET_ACCOUNTS = 1;
	public static final int CHECK_PERMISSION_STORAGE = 2;
	public static final int DOWNLOADER_CHECK_PERMISSION_STORAGE = 3;

	/**
	 * The fallback activity, set by init and used when a check names none, as native checks do.
	 */
	public static Activity m_defaultPermissionListener = null;
	/**
	 * Overwritten on every check; dialog handlers read it when they fire, so a later check can
	 * change which activity they act on.
	 */
	public static Activity m_permissionListener = null;

	public static void init(Activity defaultPermissionListener) {

		m_defaultPermissionListener = defaultPermissionListener;
	}

	//
	// JNI Function for check and request Permission
	//
	static void JNI_checkPermission(int finalCheckId) 
	{
		// Native checks pass no activity, so the default listener from init handles them, and the
		// boolean result is dropped.
		checkAndRequestIfNecessary(finalCheckId, null);
	}

	public static boolean checkAndRequestIfNecessary(int finalCheckId, Activity registerListener) 
	{
		// Stays false unless the permission is already granted; a pending request, an unknown id
		// and a missing listener all return false.
		boolean hasPermission = false;

		if (registerListener != null)

			m_permissionListener = registerListener;

		else

			m_permissionListener = m_defaultPermissionListener;

		Log.i("PermissionChecker", "checkAndRequestIfNecessary() - " + finalCheckId);

		// Without init and without a caller activity, nothing is checked or requested.
		if (m_permissionListener == null) 
		{
			Log.i("PermissionChecker", "m_permissionListener == null");
		} 
		else 
		{
			String permissionToCheck = "";
			boolean showDialog = false;
	
			// Storage and downloader storage map to the same permission and differ only in
			// showDialog; any other id leaves the string empty, so nothing is requested.
			switch (finalCheckId) 
			{
			case CHECK_PERMISSION_GET_ACCOUNTS:
				permissionToCheck = android.Manifest.permission.GET_ACCOUNTS;
				break;
			case CHECK_PERMISSION_STORAGE:
				permissionToCheck = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				break;
			case DOWNLOADER_CHECK_PERMISSION_STORAGE:
				permissionToCheck = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				showDialog = true;
				break;
			}
	
			if (!permissionToCheck.isEmpty()) 
			{
				final String finalPermissionToCheck = permissionToCheck;
				if (ContextCompat.checkSelfPermission(m_permissionListener, finalPermissionToCheck) != PackageManager.PERMISSION_GRANTED) 
				{
					// Only the downloader id can reach this dialog, since showDialog is false for
					// the other ids.
					if (showDialog && ActivityCompat.shouldShowRequestPermissionRationale(m_permissionListener, finalPermissionToCheck)) 
					{
						// If the user has denied the permission previously your
						// app should display a message explaining why the
						// permission is needed

						String message = "Storage permission is required to access the downloaded BADLAND resource files. Please allow storage access to continue";

						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_permissionListener, android.R.style.Theme_DeviceDefault_Dialog);

						String ok = m_permissionListener.getResources().getString(android.R.string.ok);

						if ((message == null) || message.isEmpty()) 
						{
							message = "*Storage permission required, please allow storage access and try again*";
						}

						alertBuilder.setMessage(message);

						// The positive button and cancelling both send the request, so dismissing
						// the dialog by touch still asks for the permission.
						alertBuilder.setPositiveButton(ok, new OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
								dialog.dismiss();
							}
						});

						alertBuilder.setOnCancelListener(new OnCancelListener() 
						{
							public void onCancel(DialogInterface dialog) 
							{
								ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
								dialog.dismiss();
							}
						});

						alertBuilder.setOnKeyListener(new OnKeyListener() 
						{
							// Back closes the app; A or D-pad center requests the permission
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
							{
								// Keys other than those handled return false, so the dialog's
								// default key handling still applies to them.
								boolean consumed = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) 
						        {
									dialog.dismiss();
									m_permissionListener.finish();
									consumed = true;
								} 
								else if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
								{
									ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
									dialog.dismiss();
									consumed = true;
								}
								return consumed;
							}
						});

						alertBuilder.show();
					}
					else if (finalCheckId == DOWNLOADER_CHECK_PERMISSION_STORAGE)
					{
						// The downloader id still gets a dialog here when no rationale is advised,
						// with install wording, so every missing permission for this id is
						// explained first; a first request comes here, and a later one after a
						// denial takes the dialog above.
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_permissionListener, android.R.style.Theme_DeviceDefault_Dialog);

						String message = "Storage permission is required to install BADLAND. Please allow storage access to continue";
						String ok = m_permissionListener.getResources().getString(android.R.string.ok);

						if ((message == null) || message.isEmpty()) 
						{
							message = "*Storage permission required, please allow storage access and try again*";
						}

						alertBuilder.setMessage(message);

						alertBuilder.setPositiveButton(ok, new OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
								dialog.dismiss();
							}
						});

						// As in the first dialog, cancelling sends the request instead of skipping
						// it.
						alertBuilder.setOnCancelListener(new OnCancelListener() 
						{
							public void onCancel(DialogInterface dialog) 
							{
								ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
								dialog.dismiss();
							}
						});

						alertBuilder.setOnKeyListener(new OnKeyListener() 
						{
							// Back closes the app; A or D-pad center requests the permission
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
							{
								boolean consumed = false;

								if (keyCode == KeyEvent.KEYCODE_BACK) 
								{
									dialog.dismiss();
									m_permissionListener.finish();
									consumed = true;
								} 
								else if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
								{
									ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
									dialog.dismiss();
									consumed = true;
								}
								return consumed;
							}
						});
						alertBuilder.show();
					}
					else 
					{
						// Ids without showDialog request at once, with no explanation.
						ActivityCompat.requestPermissions(m_permissionListener, new String[] { finalPermissionToCheck }, finalCheckId);
					}
				} 
				else 
				{
					hasPermission = true;
				}
			}
		}
		return hasPermission;
	}
}
