/*
 * Gives callers one set of input-device calls: game controller ids, device lookup by id,
 * forwarding of generic motion events, pause and resume, and listeners registered with a Handler
 * to hear of devices added, changed or removed.
 */
package com.evromex.badland2;

import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Input device queries and add/remove notifications, independent of the platform version.
 */
public interface InputManagerCompat
{
	ArrayList<Integer> getGameControllerIds();

	InputDevice getInputDevice(int id);

	int[] getInputDeviceIds();

	void onGenericMotionEvent(MotionEvent event);

	void onPause();

	void onResume();

	void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

	void unregisterInputDeviceListener(InputDeviceListener listener);

	interface InputDeviceListener
	{
		void onInputDeviceAdded(int deviceId);

		void onInputDeviceChanged(int deviceId);

		void onInputDeviceRemoved(int deviceId);
	}
}
