package com.evromex.badland2;

import android.app.Activity;

/**
 * Optional Flurry component; ClassHandler loads com.evromex.badland2.FlurryManager by name.
 */
public interface FlurryManagerInterface
{
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onStop();
}
