/*
 * Static device and package queries for the game, plus toast and vibration run on the UI thread.
 * Every method except getOsVersionCode and getSimState reads the shared context field, which
 * SmsHelper.onCreate sets, so they need that call first. Telephony methods return raw IDs and
 * carrier checks match IMSI prefixes. Version and manifest lookups fall back to fixed values when
 * the package cannot be found, and network state is read from ConnectivityManager.
 */
package cn.hf189.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class SystemHelper {

	public static Activity context;

	public static String getIMEI() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	public static String getIMSI() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSubscriberId();
	}
	public static String getICCID() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String num=manager.getSimSerialNumber();
		// A null SIM serial is replaced by a fixed string, so callers never receive null.
		if(num==null){
			num="123456789012345678901234";
		}
		return num;
	}
	public static int getOsVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean getSimState(Context activity) {
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getVersionName() {
		PackageManager packageManager = context.getPackageManager();
		String versionName;

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = "-----1.0.0-----";
		}

		return versionName;
	}
	
	public static int getVersionCode(){
		PackageManager packageManager = context.getPackageManager();
		// Stays 1 if the package lookup fails.
		int versionCode=1;
		
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode=packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isChinaMobile() {
		String imsi = getIMSI();

		// A null IMSI gives false; otherwise the first five digits decide, e.g. an IMSI starting
		// 46002 is true here and false in isChinaUnicom.
		return imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi
				.startsWith("46020"));
	}

	public static boolean isChinaUnicom() {
		String imsi = getIMSI();

		return imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006"));
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] networks = cm.getAllNetworkInfo();

			if (networks != null) {
				// Returns true on the first connected network; a null manager or array, or no
				// connected entry, gives false.
				for (NetworkInfo netInfo : networks) {
					if (netInfo.isConnected()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public static void toast(final String text) {
		// Posted to the UI thread so the call works from any thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void vibrate(final long milliseconds) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
			}
		});
	}
	
	public static String getMenifestConfig(String meta){
		PackageManager packageManager = context.getPackageManager();
		String channelID = null;
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object channelNumber = appInfo.metaData.get(meta);
			// A missing key gives "UNKNOWN"; any other value is turned into text, e.g. integer
			// meta-data 7 becomes "7".
			if (channelNumber == null) {
				channelID = "UNKNOWN";
			} else {
				channelID = channelNumber.toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// On lookup failure an error message is returned in place of a value, so callers can
			// only tell the cases apart by content.
			channelID = "Could not read [" + meta + "] meta-data from AndroidManifest.xml.";
		}
		return channelID;
	}
}
