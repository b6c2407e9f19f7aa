/*
 * Adapts the platform InputManager to the InputManagerCompat interface. Device queries go straight
 * to the system service, and the device list is filtered down to game controllers. A listener
 * registered through the compat interface is wrapped in a platform listener that logs each added,
 * changed or removed event and forwards it. A map from each caller listener to its wrapper lets
 * unregistering give the platform the same object it registered. The motion, pause and resume
 * hooks do nothing in this implementation.
 */
package com.evromex.badland2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class InputManagerV16 implements InputManagerCompat {

	/**
	 * The system input service, fetched once from the context given to the constructor.
	 */
	private final InputManager mInputManager;
	/**
	 * The log tag is the simple class name of Badland2Activity, so these lines share that
	 * activity's tag.
	 */
	private static final String TAG = Badland2Activity.class.getSimpleName();

	/**
	 * Maps each caller listener to its platform wrapper; unregistering looks the wrapper up here
	 * because the platform knows only the object it was handed.
	 */
	private final Map<InputManagerCompat.InputDeviceListener, V16InputDeviceListener> mListeners;
	
	public InputManagerV16(Context context) {
		mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		mListeners = new HashMap<>();
	}
	
	/**
	 * A platform-side listener that logs each event and passes the device id unchanged to the
	 * wrapped compat listener.
	 */
	static class V16InputDeviceListener implements InputManager.InputDeviceListener {	  
		final InputManagerCompat.InputDeviceListener mIDL;
		
		public V16InputDeviceListener(InputManagerCompat.InputDeviceListener idl) {
			mIDL = idl;
		}
		
		@Override
		public void onInputDeviceChanged(int deviceId) {
			Log.e(TAG, "onInputDeviceChanged");
			mIDL.onInputDeviceChanged(deviceId);
		}

		@Override
		public void onInputDeviceRemoved(int deviceId) {
			Log.e(TAG, "onInputDeviceRemoved");
			mIDL.onInputDeviceRemoved(deviceId);
		}
	  
		@Override
		public void onInputDeviceAdded(int deviceId) {
			Log.e(TAG, "onInputDeviceAdded");
			mIDL.onInputDeviceAdded(deviceId);
		}
	}
	
	@Override
	public ArrayList<Integer> getGameControllerIds()
	{
		// A device qualifies only if its source bits hold the whole gamepad or joystick mask; for
		// example, a keyboard source shares the button class bit with SOURCE_GAMEPAD but lacks its
		// other bit, so the masked value differs and the device is skipped.
		ArrayList<Integer> gameControllerDeviceIds = new ArrayList<Integer>();
		int[] devices = mInputManager.getInputDeviceIds();
		for (int deviceId : devices) {
			InputDevice dev = InputDevice.getDevice(deviceId);
			if (dev == null) continue;	// disconnected since the id list was read
			int sources = dev.getSources();
		
			// Verify that the device has gamepad buttons, control sticks, or both.
			if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
				|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) 
			{
				// This device is a game controller. Store its device ID.
				if (!gameControllerDeviceIds.contains(deviceId))
				{
					// The contains check keeps each id once, even if the system list repeated it.
					gameControllerDeviceIds.add(deviceId);
				}
			}
		}
		return gameControllerDeviceIds;	
	}

	@Override
	public InputDevice getInputDevice(int id) {
		return mInputManager.getInputDevice(id);
	}
  
	@Override
	public int[] getInputDeviceIds() {
		return mInputManager.getInputDeviceIds();
	}
  
	/**
	 * Motion events, pause and resume need no handling here; each of these methods returns at
	 * once.
	 */
	@Override
	public void onGenericMotionEvent(MotionEvent event) {
		return;
	}

	@Override
	public void onPause() {
		return;
	}
  
	@Override
	public void onResume() {
		return;
	}

	/**
	 * Wraps the caller listener, registers the wrapper so callbacks arrive on the given handler,
	 * and records the pair so the wrapper can be found later.
	 */
	@Override
	public void registerInputDeviceListener(InputManagerCompat.InputDeviceListener listener, Handler handler) {
	
		V16InputDeviceListener idl = new V16InputDeviceListener(listener);
		Log.e(TAG, "Register input device listener");
		mInputManager.registerInputDeviceListener(idl, handler);
	  
		mListeners.put(listener, idl);
	}

	@Override
	public void unregisterInputDeviceListener(InputManagerCompat.InputDeviceListener listener) {
		// Looks up the wrapper recorded at registration, unregisters it from the platform, then
		// drops the map entry.
		V16InputDeviceListener idl  = mListeners.get(listener);
	  
		mInputManager.unregisterInputDeviceListener(idl);
	  
		mListeners.remove(listener);
	}
}
