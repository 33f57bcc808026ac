/*
 * Opens the indoor screen from main info, waits for an update and checks columns by position. Unit
 * 1 shows named values with units, unit 4 shows a dash for its missing exit sensor next to a real
 * middle value, and unit 12 is left blank. The second test feeds unusualSnapshot, whose operation
 * mode 3 has no name, and expects the number itself.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

/** The indoor info screen, one column a unit, showing stubs/snapshot.csv. */
public class ActivityIndoorInfoTest extends AppTestBase
{
	@Test
	public void showsTwelveUnitsWithAnEmptyUnitBlankAndAMissingSensorAsDash() throws Exception
	{
		openMainInfo(1.5);
		m_phone.menu("Indoor info");
		m_phone.waitSeconds(1.2);
		ViewGroup columns = (ViewGroup) m_phone.top().findViewById(R.id.linearLayout_IndoorInfo_DataContainer);
		// One column per indoor slot, twelve in all.
		assertEquals(12, columns.getChildCount());
		
		ViewGroup unit1 = (ViewGroup) columns.getChildAt(0);
		assertEquals("#1", text(unit1, R.id.textView_IndoorInfo_ValueIndoorNumber));
		assertEquals("24", text(unit1, R.id.textView_IndoorInfo_ValueIndoorCapacity));
		assertEquals("Heat", text(unit1, R.id.textView_IndoorInfo_ValueOperationMode));
		assertEquals("On", text(unit1, R.id.textView_IndoorInfo_ValueRemMode));
		assertEquals("38.5 ℃", text(unit1, R.id.textView_IndoorInfo_ValueEntranceTemp));
		
		ViewGroup unit4 = (ViewGroup) columns.getChildAt(3);
		// The dash is per field: the missing exit reading shows as a dash while the middle reading
		// beside it still shows.
		assertEquals("-", text(unit4, R.id.textView_IndoorInfo_ValueExitTemp));
		assertEquals("39.0 ℃", text(unit4, R.id.textView_IndoorInfo_ValueMiddleTemp));
		
		ViewGroup unit12 = (ViewGroup) columns.getChildAt(11);
		assertEquals("#12", text(unit12, R.id.textView_IndoorInfo_ValueIndoorNumber));
		// An empty unit keeps its number label but has blank values, unlike the dash for a single
		// missing sensor.
		assertEquals("", text(unit12, R.id.textView_IndoorInfo_ValueIndoorCapacity));
		assertEquals("", text(unit12, R.id.textView_IndoorInfo_ValueIndoorTemp));
		assertEquals("", text(unit12, R.id.textView_IndoorInfo_ValueOperationMode));
	}
	
	@Test
	public void anOperationModeWithoutANameShowsItsNumber() throws Exception
	{
		openMainInfo(1.5, unusualSnapshot());
		m_phone.menu("Indoor info");
		m_phone.waitSeconds(1.2);
		ViewGroup columns = (ViewGroup) m_phone.top().findViewById(R.id.linearLayout_IndoorInfo_DataContainer);
		assertEquals("3", text(columns.getChildAt(0), R.id.textView_IndoorInfo_ValueOperationMode));
	}
}
