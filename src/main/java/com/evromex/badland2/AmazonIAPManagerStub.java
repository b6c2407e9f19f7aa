/*
 * No-op manager that ClassHandler returns when the real Amazon IAP manager cannot be created.
 */
package com.evromex.badland2;

import android.app.Activity;

public class AmazonIAPManagerStub implements AmazonIAPManagerInterface
{

	@Override
	public void init(Activity activity)
	{
		//do nothing
	}

	@Override
	public void onResume()
	{
		//do nothing
	}
	
}
