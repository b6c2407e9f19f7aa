// Stand-in for the social platform base class of the cocos2d-x social plugin, with the members
// that Badland2Activity calls. Its platform subclasses are loaded by name and are absent here.
package org.cocos2dx.lib.social;

import android.app.Activity;
import android.content.Intent;

public abstract class Cocos2dxSocial
{
	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
