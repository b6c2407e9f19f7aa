package com.evromex.badland2;

import android.app.Activity;
import android.content.Intent;

/**
 * Optional Facebook component; ClassHandler loads com.evromex.badland2.FacebookManager by name.
 */
public interface FacebookManagerInterface
{
	void onCreate(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
