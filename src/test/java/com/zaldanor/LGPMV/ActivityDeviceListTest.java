/*
 * Covers the device list in three cases: discovery with Bluetooth already on, turning Bluetooth on
 * first, and leaving while it is still turning on. The flag passed to startPhone sets whether the
 * adapter starts enabled, and UNIT_ROW is the one row the found unit shows.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import org.junit.Test;

/** Device search and pick. */
public class ActivityDeviceListTest extends AppTestBase
{
	@Test
	public void discoveryListsTheUnitAndATapOpensTheMainInfoScreen() throws Exception
	{
		Activity main = startPhone(true).top();
		m_phone.tap("Start");
		ListView list = (ListView) m_phone.top().findViewById(R.id.listView_Device);
		assertEquals(1, list.getCount());
		assertEquals(UNIT_ROW, list.getItemAtPosition(0));
		
		// Back cancels: the start screen stays
		m_phone.back();
		// The same instance must still be on top, so backing out of the list neither finished nor
		// restarted the start screen.
		assertTrue(m_phone.top() == main);
		
		m_phone.tap("Start");
		m_phone.tap(UNIT_ROW);
		assertTrue(m_phone.top() instanceof ActivityMainInfo);
		// Picking a unit finishes the start screen, so it is not left under the main info screen.
		assertTrue(main.isFinishing());
	}
	
	@Test
	public void withTheAdapterOffBluetoothIsEnabledFirstThenDiscoveryRuns() throws Exception
	{
		startPhone(false);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		m_phone.tap("Start");
		// The wait gives the screen time to see the adapter on and then run discovery.
		m_phone.waitSeconds(1.5);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(UNIT_ROW, ((ListView) m_phone.top().findViewById(R.id.listView_Device)).getItemAtPosition(0));
	}
	
	@Test
	public void backWhileBluetoothIsStillTurningOnEndsThePolling() throws Exception
	{
		startPhone(true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		m_phone.tap("Start");
		// the person accepted turning Bluetooth on and goes back while it is still turning on
		shadowOf(adapter).setEnabled(false);
		((ActivityDeviceList) m_phone.top()).onActivityResult(3, Activity.RESULT_OK, null);
		m_phone.back();
		// The adapter turns on only after Back, and the 1.2-second wait gives any leftover polling
		// a chance to act. The start screen staying on top shows that none did.
		shadowOf(adapter).setEnabled(true);
		m_phone.waitSeconds(1.2);
		assertTrue(m_phone.top() instanceof ActivityMain);
	}
}
