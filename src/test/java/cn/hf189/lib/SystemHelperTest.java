/*
 * Checks the system helper's static queries against Robolectric shadows of the telephony,
 * connectivity, toast and vibrator services and against the app's package data. Each test sets a
 * shadow's state and reads it back through the helper, which is called without a Context except
 * for getSimState. The telephony shadow is fetched from the launched Main before each test, after
 * the phone-state permission is granted.
 */
package cn.hf189.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.evromex.badland2.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class SystemHelperTest extends GameTest
{
	private ShadowTelephonyManager m_telephony;

	@Before
	public void phone()
	{
		// Granted before each test, since the identity getters below read phone state.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		m_telephony = shadowOf((TelephonyManager) m_main.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void simIdentityAndState()
	{
		m_telephony.setDeviceId("356938035643809");
		m_telephony.setSubscriberId("460001234567890");
		m_telephony.setSimSerialNumber("89860012345678901234");
		m_telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("356938035643809", SystemHelper.getIMEI());
		assertEquals("460001234567890", SystemHelper.getIMSI());
		assertEquals("89860012345678901234", SystemHelper.getICCID());
		assertTrue(SystemHelper.getSimState(m_main));

		// With no SIM serial, getICCID answers a fixed 24-digit value instead of null, and an
		// absent SIM makes getSimState false.
		m_telephony.setSimSerialNumber(null);
		m_telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("123456789012345678901234", SystemHelper.getICCID());
		assertFalse(SystemHelper.getSimState(m_main));
	}

	@Test
	public void operatorByImsiPrefix()
	{
		// Each row is an IMSI, then the expected isChinaMobile and isChinaUnicom: prefixes 46002
		// and 46020 count as mobile, 46006 as unicom, and a foreign or null IMSI as neither.
		String[][] imsiMobileUnicom = { { "460021234567890", "true", "false" }, { "460201234567890", "true", "false" },
				{ "460061234567890", "false", "true" }, { "310260000000000", "false", "false" }, { null, "false", "false" } };
		for (String[] row : imsiMobileUnicom)
		{
			m_telephony.setSubscriberId(row[0]);
			// The IMSI is the assertion message, so a failure names its row.
			assertEquals(row[0], Boolean.parseBoolean(row[1]), SystemHelper.isChinaMobile());
			assertEquals(row[0], Boolean.parseBoolean(row[2]), SystemHelper.isChinaUnicom());
		}
	}

	@Test
	public void packageVersionAndMetaData()
	{
		assertEquals("1.0.1", SystemHelper.getVersionName());
		assertEquals(101, SystemHelper.getVersionCode());
		assertEquals("m4399", SystemHelper.getMenifestConfig("UMENG_CHANNEL"));
		// A key absent from the manifest meta-data yields the text UNKNOWN rather than null.
		assertEquals("UNKNOWN", SystemHelper.getMenifestConfig("NO_SUCH_KEY"));
	}

	@Test
	public void networkConnected()
	{
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) m_main.getSystemService(Context.CONNECTIVITY_SERVICE));
		// An inactive default network alone makes the helper report no connection.
		connectivity.setDefaultNetworkActive(false);
		assertFalse(SystemHelper.isNetworkConnected());
		connectivity.setDefaultNetworkActive(true);
		// A connected Wi-Fi entry on an active default network makes it report connected.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(SystemHelper.isNetworkConnected());
	}

	@Test
	public void toastAndVibrate()
	{
		SystemHelper.toast("Saved");
		SystemHelper.vibrate(120);
		// Runs the main looper before the checks, for any work the helper posts there.
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(120, shadowOf((Vibrator) m_main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
