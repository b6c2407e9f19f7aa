/*
 * A purchase manager that does nothing: init and uninit have empty bodies, and
 * handleActivityResult always returns false, so it never claims an activity result.
 */
package com.evromex.badland2;

import android.app.Activity;
import android.content.Intent;

public class GooglePlayIAPManagerStub implements GooglePlayIAPManagerInterface {
	@Override
	public void init(Activity activity) {}
	
	@Override
	public void uninit() {}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
