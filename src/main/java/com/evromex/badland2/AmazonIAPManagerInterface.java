package com.evromex.badland2;

import android.app.Activity;

/**
 * Amazon store helper, used with social platform type 1.
 */
public interface AmazonIAPManagerInterface
{
	void init(Activity activity);

	void onResume();
}
