package com.evromex.badland2;

import android.app.Activity;

/**
 * Optional Fabric component; ClassHandler loads com.evromex.badland2.FabricManager by name.
 */
public interface FabricManagerInterface
{
	void onCreate(Activity activity);
}
