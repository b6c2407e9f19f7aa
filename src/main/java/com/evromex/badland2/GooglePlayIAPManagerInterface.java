package com.evromex.badland2;

import android.app.Activity;
import android.content.Intent;

/**
 * Google Play store helper, used with social platform type 2. handleActivityResult returns true
 * when it took the result.
 */
public interface GooglePlayIAPManagerInterface
{
	void init(Activity activity);

	void uninit();

	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
