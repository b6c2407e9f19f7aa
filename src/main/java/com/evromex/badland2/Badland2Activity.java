/*
 * Abstract NativeActivity base that chooses social and in-app purchase services at creation from
 * m_socialPlatformType, reports the choice to native code, and forwards activity results and
 * lifecycle calls to them. It also turns joystick motion and gamepad keys into nativePadAction
 * calls with fixed pad codes. On API 16 and up it reports controller addition and removal through
 * the listener registered with InputManagerV16. onCreate runs super.onCreate, then startup, then
 * input registration, then announces controllers already present.
 */
package com.evromex.badland2;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.lib.social.Cocos2dxSocial;

abstract public class Badland2Activity extends NativeActivity implements InputManagerCompat.InputDeviceListener 
{
	private static final String TAG = Badland2Activity.class.getSimpleName();	
	
	/**
	 * Read by startup and onActivityResult: 1 selects GameCircle with Amazon IAP, 2 Google Play
	 * with Google IAP, anything else neither; it is static, so it must be set before onCreate to
	 * take effect.
	 */
	public static int m_socialPlatformType = 0;  
	public static int m_isHumbleBundle = 0;  
	Cocos2dxSocial m_socialPlatform = null; 
	AmazonIAPManagerInterface m_iapManagerAmazon = null;
	GooglePlayIAPManagerInterface m_iapManagerGoogle = null;
	InputManagerCompat m_inputManager = null;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		
		Log.e(TAG,"dispatchGenericMotionEvent");

	    boolean handled = false;
	    // Only joystick-class moves are translated; all other generic motion goes to super. A
	    // joystick move whose device is null is neither passed on nor marked handled.
	    if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK)
	         != 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
	       InputDevice dev = event.getDevice();
	       if (dev != null) {
	          // stick and hat axes are combined and clamped to [-1, 1]
	          float axisx = event.getAxisValue(MotionEvent.AXIS_X);
	          float axisy = event.getAxisValue(MotionEvent.AXIS_Y);
	          // Hat input is added onto the stick before clamping, e.g. stick x 0.6 plus hat x 1.0
	          // gives 1.6, which is clamped to 1.
	          axisx += event.getAxisValue(MotionEvent.AXIS_HAT_X);
	          axisy += event.getAxisValue(MotionEvent.AXIS_HAT_Y);
	          if (axisx > 1.0f){
	              axisx = 1.0f;
	            }
	            if (axisx < -1.0f){
	              axisx = -1.0f;
	            }
	            if (axisy > 1.0f){
	              axisy = 1.0f;
	            }
	            if (axisy < -1.0f){
	              axisy = -1.0f;
	            }
	        float zaxis = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
	        float raxis = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

	    // Pad codes 8 and 9 carry the left and right trigger values; code 10 carries the combined
	    // x and y.
	    nativePadAction(dev.getId(), MotionEvent.ACTION_MOVE, 8, zaxis, 0);
	          nativePadAction(dev.getId(), MotionEvent.ACTION_MOVE, 9, raxis, 0);
	          nativePadAction(dev.getId(), MotionEvent.ACTION_MOVE, 10, axisx, axisy);
	           handled = true;
	      }
	      } else
	    handled = super.dispatchGenericMotionEvent(event);

	    return handled;
	 }
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean dispatchKeyEvent(KeyEvent event) { 
		
		Log.e(TAG,"dispatchKeyEvent");
		
	   boolean handled = false;
	   // Below Gingerbread every key goes to super untranslated.
	   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	       handled = super.dispatchKeyEvent(event);
	   } else { // API level >= GINGERBREAD
	       InputDevice dev = event.getDevice(); // null means we don't know.
	       // With no device the event is reported unhandled and not passed to super.
	       if (dev != null) {
	           // Stays -1 for actions other than down and up, and a mapped key is still sent to
	           // native code with that -1.
	           int action = -1;
	           switch (event.getAction()) {
	           case KeyEvent.ACTION_DOWN:
	               action = MotionEvent.ACTION_DOWN;
	               break;
	           case KeyEvent.ACTION_UP:
	               action = MotionEvent.ACTION_UP;
	               break;
	           }
	           int keyCode = event.getKeyCode();
	           
	           // Key to pad code: D-pad up, down, left and right give 0 to 3, center or A gives 4,
	           // B 5, X 6, Y 7, menu, start or select 12, L1 13, R1 14; unmapped keys go to super.
	           switch (keyCode) {
	           case KeyEvent.KEYCODE_DPAD_UP:
	               nativePadAction(dev.getId(), action, 0, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_DPAD_DOWN:
	               nativePadAction(dev.getId(), action, 1, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_DPAD_LEFT:
	               nativePadAction(dev.getId(), action, 2, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_DPAD_RIGHT:
	               nativePadAction(dev.getId(), action, 3, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_DPAD_CENTER:
	           case KeyEvent.KEYCODE_BUTTON_A:
	               nativePadAction(dev.getId(), action, 4, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_MENU:
	           case KeyEvent.KEYCODE_BUTTON_START:
	           case KeyEvent.KEYCODE_BUTTON_SELECT: {
	               nativePadAction(dev.getId(), action, 12, 0, 0);
	               handled = true;
	               break;
	           }
	           case KeyEvent.KEYCODE_BUTTON_B:
	               nativePadAction(dev.getId(), action, 5, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_BUTTON_X:
	               nativePadAction(dev.getId(), action, 6, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_BUTTON_Y:
	               nativePadAction(dev.getId(), action, 7, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_BUTTON_L1:
	               nativePadAction(dev.getId(), action, 13, 0, 0);
	               handled = true;
	               break;
	           case KeyEvent.KEYCODE_BUTTON_R1:
	               nativePadAction(dev.getId(), action, 14, 0, 0);
	               handled = true;
	               break;
	           default:
	               handled = super.dispatchKeyEvent(event);
	               break;
	           }
	           
	       }
	   }
	   
	   return handled;
	}

	private static native void nativeSocialPlatformChosen(String deviceType, int socialPlatformType);
	private static native void nativeInputDeviceAdded(int deviceId);
	private static native void nativeInputDeviceRemoved(int deviceId);
	private static native void nativePadAction(int deviceId, int action, int keyCode, float value, float value2);
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		        super.onActivityResult(requestCode, resultCode, data);
		        
		        //Pass on the activity result to the helper for handling
		        try{
		            // Google IAP sees results only on platform type 2; the social platform always
		            // gets them, and any exception, including one from a null m_socialPlatform, is
		            // dropped.
		            if (m_socialPlatformType == 2 && m_iapManagerGoogle != null) m_iapManagerGoogle.handleActivityResult(requestCode, resultCode, data);
		            
		            m_socialPlatform.onActivityResult(requestCode, resultCode, data);
		        }catch(Exception e){
		        	
		        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.e(TAG,"Badland2Activity: OnCreate");
		
	    super.onCreate(savedInstanceState);
	    
	    startup();
	    	// InputManagerV16 is only created on API 16 and up; below that m_inputManager stays
	    	// null and no controller events are reported.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	        {
	    		m_inputManager = new InputManagerV16(this);
	    		m_inputManager.registerInputDeviceListener(this, null);
	    		 	}
	        
	    	if (m_inputManager != null)
	    	{
	    		// Controllers connected before registration are announced once here, since the
	    		// listener only reports later changes.
	    		for(Integer id : m_inputManager.getGameControllerIds())
	    		{
		            nativeInputDeviceAdded(id);
		        }
	    	}
	    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Releases the Google IAP manager and stops the controller notifications registered in
		// onCreate.
		if( m_iapManagerGoogle != null )m_iapManagerGoogle.uninit();
	    if (m_inputManager != null) 
	    	{
	    		m_inputManager.unregisterInputDeviceListener(this);
	        }
	}
	
	@Override 

	public boolean onGenericMotionEvent(MotionEvent event) {
	Log.e(TAG,"onGenericMotionEvent");
	    return super.onGenericMotionEvent(event);
	}
	
	@Override
	public void onInputDeviceAdded(int deviceId) {
	    nativeInputDeviceAdded(deviceId);
	    Log.e(TAG,"onInputDeviceAdded");
	}
	
	@Override
	public void onInputDeviceChanged(int deviceId) {
		    // Device changes are only logged; native code is not told.
		    Log.e(TAG,"onInputDeviceChanged");
		}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
	    nativeInputDeviceRemoved(deviceId);
	    Log.e(TAG,"onInputDeviceRemoved");
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    
	    if (m_socialPlatform != null) m_socialPlatform.onPause();
	}

	@Override
	public void onRestart() 
	{
	    super.onRestart();
	}

	@Override 
	protected void onResume() 
	{
	    super.onResume();
	    
		if( m_socialPlatform != null ){
			m_socialPlatform.onResume( this );	
			
		}
		if( m_iapManagerAmazon != null) m_iapManagerAmazon.onResume();
	}

	@Override 
	protected void onStart()
	{
		Log.d(TAG,"Badland2Activity onStart");
	    super.onStart();
	    
	    
		if( m_socialPlatform != null){
			m_socialPlatform.onStart( this );	
			
		}
	}

	@Override 
	protected void onStop()
	{
	    super.onStop();
	    if (m_socialPlatform != null) m_socialPlatform.onStop();
	}
	
	protected void startup() 
	{
		Log.d(TAG,"Startup");
		
		Log.d(TAG, "Model:"+Build.MODEL);
		    
		      // Providers come from ClassHandler by reflection: the social platform is null when
		      // its class cannot be loaded, while the IAP managers fall back to stubs and are
		      // never null, so init can be called without a check.
		      switch(m_socialPlatformType) 
		      {
		          case 1: 
		        	m_socialPlatform = ClassHandler.getCocos2dxSocialGameCircle();
		        	
		        	m_iapManagerAmazon = ClassHandler.getAmazonIAPManager(this);
		        	m_iapManagerAmazon.init(this);
		            break;
		          case 2: 
		        	m_socialPlatform = ClassHandler.getCocos2dxSocialGooglePlay( this, 1);
		        	
		        	m_iapManagerGoogle = ClassHandler.getGooglePlayIAPManager();
		        	m_iapManagerGoogle.init(this);
		            break;
		          default: 
		            break;
		      }
		      
		      // Native code learns the real type only if a social platform was created, e.g. type
		      // 2 with the Google Play social class absent sends 0, though the Google IAP manager
		      // still exists.
		      if(m_socialPlatform!=null){
		    	  m_socialPlatform.onCreate(this);
		    	  nativeSocialPlatformChosen(Build.MODEL, m_socialPlatformType);
		      }
		      else{
		    	  nativeSocialPlatformChosen(Build.MODEL, 0);
		      }
		  }
}
