/*
 * Serves as the base for the game tests: before each test it sends System.out into a buffer and
 * takes Main through Robolectric's full setup, and afterwards it puts System.out back. Engine
 * calls appear as lines in that buffer, which engine() reads as text and assertEngine polls while
 * running the main looper.
 */
package com.evromex.badland2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches Main as the program starts it and captures the engine stand-in's lines (System.out).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	private final ByteArrayOutputStream m_engineOut = new ByteArrayOutputStream();
	private PrintStream m_systemOut;
	protected ActivityController<Main> m_controller;
	protected Main m_main;

	@Before
	public void launch()
	{
		m_systemOut = System.out;
		// Autoflush makes each println land in the buffer at once, including lines printed from
		// background threads.
		System.setOut(new PrintStream(m_engineOut, true, StandardCharsets.UTF_8));
		m_controller = Robolectric.buildActivity(Main.class).setup();
		m_main = m_controller.get();
	}

	@After
	public void restoreOut()
	{
		// Put back after each test, since System.out is shared by the whole JVM.
		System.setOut(m_systemOut);
	}

	protected String engine()
	{
		return m_engineOut.toString(StandardCharsets.UTF_8);
	}

	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts that the engine got each text, after background work and the looper are done. */
	protected void assertEngine(String... texts) throws InterruptedException
	{
		for (String text : texts)
		{
			// Polls up to 500 times with 20 ms sleeps, about 10 seconds per text, idling the
			// looper each round so posted work can print.
			for (int i = 0; i < 500 && !engine().contains(text); i++)
			{
				idle();
				Thread.sleep(20);
			}
			assertTrue("engine lacks " + text + " in:\n" + engine(), engine().contains(text));
		}
	}
}
