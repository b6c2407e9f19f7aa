package com.evromex.badland2.ads;

import android.app.Activity;

/**
 * What Main forwards of its lifecycle and Back to the ad manager.
 */
public interface AdManagerInterface
{
	void init(Activity parent);

	void onPause();

	void onResume(Activity parent);

	void onStop();

	void onStart(Activity parent);

	void onRestart();

	void onBackPressed();

	void onDestroy();
}
