package com.evromex.badland2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, its host here, and takes Main through its whole lifecycle;
 * what Main tells the engine shows as the engine stand-in's lines. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void run()
	{
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
	}
}
