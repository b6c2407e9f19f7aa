// Stand-in for the MoPub ad provider (ad network, not rebuilt here). From init until onDestroy or
// uninit it has an interstitial and a rewarded ad ready; showing one runs AdManager's native
// callbacks in the order an ad network reports them.
package com.evromex.badland2.ads;

import android.app.Activity;
import android.util.Log;

public class AdProviderMopub implements AdProvider
{
	private static final String TAG = "AdProviderMopub";

	private boolean m_ready = false;

	@Override
	public void init(Activity parent)
	{
		m_ready = true;
	}

	@Override
	public void uninit()
	{
		m_ready = false;
	}

	@Override
	public void onDestroy()
	{
		m_ready = false;
	}

	@Override
	public boolean isAdAvailable()
	{
		return m_ready;
	}

	@Override
	public boolean isRewardedAdAvailable()
	{
		return m_ready;
	}

	@Override
	public void showAd()
	{
		AdManager.nativeAdStarted();
		AdManager.nativeAdOnDone();
	}

	@Override
	public void showRewardedAd()
	{
		AdManager.nativeRewardedAdStarted();
		AdManager.nativeRewardedAdOnGiveReward();
		AdManager.nativeRewardedAdOnDone();
	}

	@Override
	public void showRewardedAdWithPlacement(String placement)
	{
		Log.i(TAG, "placement: " + placement);
		showRewardedAd();
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume(Activity parent)
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onStart(Activity parent)
	{
	}

	@Override
	public void onRestart()
	{
	}

	@Override
	public void onBackPressed()
	{
	}
}
