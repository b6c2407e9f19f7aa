package com.evromex.badland2.ads;

import android.app.Activity;

/**
 * One ad network. AdManager keeps one per AD_PROVIDER_* slot and reports its results to native
 * code.
 */
public interface AdProvider
{
	void init(Activity parent);

	void uninit();

	boolean isAdAvailable();

	boolean isRewardedAdAvailable();

	void showAd();

	void showRewardedAd();

	void showRewardedAdWithPlacement(String placement);

	void onPause();

	void onResume(Activity parent);

	void onStop();

	void onStart(Activity parent);

	void onRestart();

	void onBackPressed();

	void onDestroy();
}
