/*
 * Checks AdManager's JNI entry points from a fresh manager through startup, availability, showing
 * rewarded and placed ads, and stopping. Before each test the static startup flag and network
 * order are cleared and a new manager from ClassHandler is initialised with Main, so tests do not
 * see each other's state. A rewarded play shows as three engine lines: started, give reward and
 * done.
 */
package com.evromex.badland2.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evromex.badland2.ClassHandler;
import com.evromex.badland2.GameTest;
import com.evromex.badland2.Main;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdManagerTest extends GameTest
{
	private static final String REWARDED = "nativeRewardedAdStarted()\nnativeRewardedAdOnGiveReward()\nnativeRewardedAdOnDone()";

	/** A manager as Main's start gives one, before the engine's startup call. */
	@Before
	public void newManager()
	{
		AdManager.m_needsStartup = false;
		AdManager.m_adNetworkOrder = null;
		Main.m_adManager = ClassHandler.getAdManagerInterface();
		Main.m_adManager.init(m_main);
	}

	@Test
	public void startupFallbackThenRewardedVideo() throws Exception
	{
		// Startup alone makes nothing available at once; after ten seconds of looper time both
		// kinds are available.
		AdManager.JNI_adManagerStartup();
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, AdManager.JNI_isVideoAdAvailable());
		assertEquals(1, AdManager.JNI_isRewardedVideoAdAvailable());
		// Showing answers 0 and plays the full rewarded sequence.
		assertEquals(0, AdManager.JNI_showVideoAd());
		assertEngine(REWARDED);
	}

	@Test
	public void canStartNowAndNetworkOrderStartAtOnce()
	{
		// Before startup the order is not stored, and canStartNow makes nothing available.
		AdManager.setAdNetworkOrder(new int[] { 0, 1, 2 });
		assertNull(AdManager.m_adNetworkOrder);
		AdManager.canStartNow();
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());

		AdManager.JNI_adManagerStartup();
		// After startup the order is kept as given and rewarded ads become available.
		AdManager.setAdNetworkOrder(new int[] { 0, 1, 2 });
		assertArrayEquals(new int[] { 0, 1, 2 }, AdManager.m_adNetworkOrder);
		assertEquals(1, AdManager.JNI_isRewardedVideoAdAvailable());

		// Startup then canStartNow with no order set leaves the order 1, 1, 1.
		newManager();
		AdManager.JNI_adManagerStartup();
		AdManager.canStartNow();
		assertEquals(1, AdManager.JNI_isVideoAdAvailable());
		assertArrayEquals(new int[] { 1, 1, 1 }, AdManager.m_adNetworkOrder);
	}

	@Test
	public void beforeStartupNothingIsAvailable()
	{
		AdManager.JNI_prepareVideoAd();
		AdManager.JNI_prepareRewardedVideoAd();
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());
		assertEquals(0, AdManager.JNI_isRewardedVideoAdAvailable());
		// Every show call answers -1 before startup, and no nativeAd line is sent.
		assertEquals(-1, AdManager.JNI_showVideoAd());
		assertEquals(-1, AdManager.JNI_showRewardedVideoAd());
		assertEquals(-1, AdManager.JNI_showVideoAdWithPlacement("menu"));
		assertEquals(-1, AdManager.JNI_showRewardedVideoAdWithPlacement("menu"));
		assertFalse(engine().contains("nativeAd"));
	}

	@Test
	public void placementReachesTheProvider() throws Exception
	{
		AdManager.JNI_adManagerStartup();
		AdManager.canStartNow();
		assertEquals(0, AdManager.JNI_showRewardedVideoAdWithPlacement("level_end"));
		assertEngine(REWARDED);
		assertEquals(0, AdManager.JNI_showVideoAdWithPlacement("revive"));
		// Each placement name reaches the provider, which logs it under its own tag.
		assertTrue(ShadowLog.getLogsForTag("AdProviderMopub").stream().anyMatch(log -> log.msg.equals("placement: level_end")));
		assertTrue(ShadowLog.getLogsForTag("AdProviderMopub").stream().anyMatch(log -> log.msg.equals("placement: revive")));
	}

	@Test
	public void stopAllTakesTheProviderDownAndPreparesFail() throws Exception
	{
		AdManager.JNI_adManagerStartup();
		AdManager.canStartNow();
		AdManager.JNI_prepareVideoAd();
		// A prepare on a running provider reports no failure.
		idle();
		assertFalse(engine().contains("nativeAdOnFail()"));

		// After stopAll nothing is available, show answers -1, and a new prepare reports
		// nativeAdOnFail.
		AdManager.JNI_stopAll();
		idle();
		assertEquals(0, AdManager.JNI_isVideoAdAvailable());
		assertEquals(-1, AdManager.JNI_showRewardedVideoAd());
		AdManager.JNI_prepareRewardedVideoAd();
		assertEngine("nativeAdOnFail()");
	}
}
