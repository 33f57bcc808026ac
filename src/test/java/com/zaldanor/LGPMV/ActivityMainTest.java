/*
 * Checks the start screen's three button labels, that Start opens the device list and Back returns
 * from it, and that Exit leaves no screen open.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;

/** The start screen. */
public class ActivityMainTest extends AppTestBase
{
	@Test
	public void startOpensTheDeviceListAndExitCloses() throws Exception
	{
		Activity main = startPhone(true).top();
		assertEquals("Start", ((Button) main.findViewById(R.id.btn_ActivityMain_Start)).getText().toString());
		assertEquals("Setting", ((Button) main.findViewById(R.id.btn_ActivityMain_Setting)).getText().toString());
		assertEquals("Exit", ((Button) main.findViewById(R.id.btn_ActivityMain_Exit)).getText().toString());
		
		m_phone.tap("Start");
		assertTrue(m_phone.top() instanceof ActivityDeviceList);
		// Back closes the device list, so Exit is tapped on the start screen.
		m_phone.back();
		
		m_phone.tap("Exit");
		assertNull(m_phone.top());
	}
}
