package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.zaldanor.stubs.OutdoorUnitStandIn;
import com.zaldanor.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest
{
	private Phone m_phone;
	
	@After
	public void tearDown()
	{
		m_phone.shutDown();
	}
	
	@Test
	public void startOpensTheDeviceListAndExitCloses() throws Exception
	{
		m_phone = new Phone(true, OutdoorUnitStandIn.readSnapshot("stubs/snapshot.csv"));
		Activity main = m_phone.launch();
		assertEquals("Start", ((Button) main.findViewById(R.id.btn_ActivityMain_Start)).getText().toString());
		assertEquals("Setting", ((Button) main.findViewById(R.id.btn_ActivityMain_Setting)).getText().toString());
		assertEquals("Exit", ((Button) main.findViewById(R.id.btn_ActivityMain_Exit)).getText().toString());
		
		m_phone.tap("Start");
		assertTrue(m_phone.top() instanceof ActivityDeviceList);
		m_phone.back();
		assertTrue(m_phone.top() == main);
		
		m_phone.tap("Exit");
		assertNull(m_phone.top());
	}
}
