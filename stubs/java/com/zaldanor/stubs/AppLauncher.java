package com.zaldanor.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: brings the app up under Robolectric as a phone starts it (CommonResource, then
 * ActivityMain), with the outdoor unit's stand-in in reach, and plays the taps of -Dtaps, one step
 * a comma: a visible text to tap (button, text, list row, spinner entry), "menu <title>", "back"
 * or "wait <seconds>". After each step it prints the foreground screen and its visible texts; at
 * the end it writes target/screen.png of the foreground screen. -Dsnapshot=<file> names the CSV
 * row that the stand-in serves, -Dbluetooth=off starts with the adapter off.
 * Run: mvn -q test -Dtest=AppLauncher -Dtaps="Setting"
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	@Test
	public void run() throws Exception
	{
		Phone phone = new Phone(!"off".equals(System.getProperty("bluetooth")),
				OutdoorUnitStandIn.readSnapshot(System.getProperty("snapshot", "stubs/snapshot.csv")));
		phone.launch();
		System.out.println("== start\n" + phone.describe());
		String taps = System.getProperty("taps", "");
		for(String step : taps.isEmpty() ? new String[0] : taps.split(","))
		{
			step = step.trim();
			if(step.equals("back"))
			{
				phone.back();
			}
			else if(step.startsWith("wait "))
			{
				phone.waitSeconds(Double.parseDouble(step.substring(5)));
			}
			else if(step.startsWith("menu "))
			{
				phone.menu(step.substring(5));
			}
			else
			{
				phone.tap(step);
			}
			System.out.println("== " + step + "\n" + phone.describe());
		}
		if(phone.top() != null)
		{
			phone.screenshot(new File("target/screen.png"));
		}
		phone.shutDown();
	}
}
