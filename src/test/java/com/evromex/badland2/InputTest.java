/*
 * Feeds key and motion events from a gamepad, and device changes, into Main and checks the
 * nativePadAction and nativeInputDevice lines the engine gets. Events carry the device PAD, whose
 * id 7 leads each expected pad line. The key tests map Android key codes to pad codes, the motion
 * test checks trigger and stick values, and the device test drives the platform's input manager by
 * reflection to add and remove devices while a second Main listens.
 */
package com.evromex.badland2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class InputTest extends GameTest
{
	private static final InputDevice PAD = InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_GAMEPAD).build();

	/**
	 * Attaches PAD to the event so Main sees it as coming from the gamepad; the test for
	 * device-less keys shows they are not handled.
	 */
	private static <T extends InputEvent> T fromPad(T event)
	{
		((ShadowInputEvent) Shadow.extract(event)).setDevice(PAD);
		return event;
	}

	@Test
	public void padButtonsSendTheirCodes() throws Exception
	{
		// Pairs of Android key code and pad code: DPAD_CENTER and A share 4, and MENU, START and
		// SELECT share 12.
		int[][] keyToPadCode = { { KeyEvent.KEYCODE_DPAD_UP, 0 }, { KeyEvent.KEYCODE_DPAD_DOWN, 1 }, { KeyEvent.KEYCODE_DPAD_LEFT, 2 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, 3 }, { KeyEvent.KEYCODE_DPAD_CENTER, 4 }, { KeyEvent.KEYCODE_BUTTON_A, 4 },
				{ KeyEvent.KEYCODE_BUTTON_B, 5 }, { KeyEvent.KEYCODE_BUTTON_X, 6 }, { KeyEvent.KEYCODE_BUTTON_Y, 7 },
				{ KeyEvent.KEYCODE_MENU, 12 }, { KeyEvent.KEYCODE_BUTTON_START, 12 }, { KeyEvent.KEYCODE_BUTTON_SELECT, 12 },
				{ KeyEvent.KEYCODE_BUTTON_L1, 13 }, { KeyEvent.KEYCODE_BUTTON_R1, 14 } };
		for (int[] mapping : keyToPadCode)
		{
			assertTrue(m_main.dispatchKeyEvent(fromPad(new KeyEvent(KeyEvent.ACTION_DOWN, mapping[0]))));
			assertTrue(m_main.dispatchKeyEvent(fromPad(new KeyEvent(KeyEvent.ACTION_UP, mapping[0]))));
			// Action 0 is the press and 1 the release, and the two lines must appear back to back.
			assertEngine("nativePadAction(7, 0, " + mapping[1] + ", 0, 0)\nnativePadAction(7, 1, " + mapping[1] + ", 0, 0)");
		}
	}

	@Test
	public void unmappedKeysAndKeysWithoutDeviceReachNoPad()
	{
		// Q from the pad has no pad code, and A from no device is not handled at all, so neither
		// sends nativePadAction.
		m_main.dispatchKeyEvent(fromPad(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));
		assertFalse(m_main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertFalse(engine().contains("nativePadAction"));
	}

	@Test
	public void stickAndTriggersAreClamped() throws Exception
	{
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, 0.75f);
		coords.setAxisValue(MotionEvent.AXIS_HAT_X, 1f);
		coords.setAxisValue(MotionEvent.AXIS_Y, -0.5f);
		coords.setAxisValue(MotionEvent.AXIS_HAT_Y, -1f);
		coords.setAxisValue(MotionEvent.AXIS_LTRIGGER, 0.25f);
		coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
		// Device id 7 and the joystick source are set in obtain as well as through fromPad.
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);

		assertTrue(m_main.dispatchGenericMotionEvent(fromPad(move)));
		// Action 2 carries axes: code 8 the left trigger 0.25, code 9 the right trigger 1, and
		// code 10 the stick as x 1 and y -1, with stick X 0.75 and hat X 1, and stick Y -0.5 and
		// hat Y -1, giving results held within -1..1.
		assertEngine("nativePadAction(7, 2, 8, 0.25, 0)\nnativePadAction(7, 2, 9, 1, 0)\nnativePadAction(7, 2, 10, 1, -1)");
	}

	@Test
	public void controllersAreReported() throws Exception
	{
		// The pad is registered before the second Main starts and the first is destroyed, so the
		// count of nativeInputDeviceAdded(7) shows it is reported exactly once.
		shadowOf(m_main.getSystemService(InputManager.class)).addInputDevice(PAD);
		m_controller.pause().stop().destroy();
		ActivityController<Main> second = Robolectric.buildActivity(Main.class).setup();
		assertEquals(1, engine().split("nativeInputDeviceAdded\\(7\\)", -1).length - 1);

		// the platform tells its listeners of a new device 9, then of its removal
		changeDevices(7, 9);
		assertEngine("nativeInputDeviceAdded(9)");
		changeDevices(7);
		assertEngine("nativeInputDeviceRemoved(9)");

		// After the second Main is destroyed, the device change below must not reach the engine.
		second.pause().stop().destroy();
		changeDevices(7, 11);
		idle();
		assertFalse(engine().contains("nativeInputDeviceAdded(11)"));
	}

	/**
	 * Builds the id and generation pairs that onInputDevicesChanged takes, each generation left 0,
	 * so (7, 9) gives {7, 0, 9, 0}; device 7 stays in every call so only the other id changes.
	 */
	private static void changeDevices(int... ids)
	{
		int[] idsAndGenerations = new int[ids.length * 2];
		for (int i = 0; i < ids.length; i++)
		{
			idsAndGenerations[2 * i] = ids[i];
		}
		ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
				ClassParameter.from(int[].class, idsAndGenerations));
	}
}
