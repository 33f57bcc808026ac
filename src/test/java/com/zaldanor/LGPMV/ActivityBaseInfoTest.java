/*
 * Walks through every View menu item starting from the main info screen and checks that each one
 * replaces the last. It then checks that Exit empties the screen stack and, after a short wait,
 * drops the unit's link.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** The info screens' menu. */
public class ActivityBaseInfoTest extends AppTestBase
{
	/**
	 * Checks that the menu item brings up the given screen and destroys the one before it.
	 */
	private void view(String title, Class<? extends Activity> screen)
	{
		Activity old = m_phone.top();
		m_phone.menu(title);
		assertTrue(screen.isInstance(m_phone.top()));
		assertTrue(old.isDestroyed());
	}
	
	@Test
	public void viewItemsSwitchScreensAndExitClosesEveryScreenAndTheLink() throws Exception
	{
		openMainInfo(1);
		view("Outdoor info", ActivityOutdoorInfo.class);
		view("Indoor info", ActivityIndoorInfo.class);
		view("Graph", ActivityGraphInfo.class);
		view("Main info", ActivityMainInfo.class);
		assertTrue(m_phone.getUnit().isLinked());
		
		m_phone.menu("Exit");
		assertNull(m_phone.top());
		m_phone.waitSeconds(0.2);
		assertFalse(m_phone.getUnit().isLinked());
	}
}
