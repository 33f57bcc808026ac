/*
 * Opens the outdoor screen, waits for an update and checks that the component page shows while the
 * temperature page is hidden, then that Temp and Component swap them. Values come from the
 * snapshot, such as 72 Hz target and 68 Hz current frequency. The second test expects compressor
 * mode 3 from unusualSnapshot to show as its number.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** The outdoor info screen's two pages, showing stubs/snapshot.csv. */
public class ActivityOutdoorInfoTest extends AppTestBase
{
	@Test
	public void showsTheComponentPageThenTheTemperaturePage() throws Exception
	{
		openMainInfo(1.5);
		m_phone.menu("Outdoor info");
		m_phone.waitSeconds(1.2);
		Activity outdoor = m_phone.top();
		View parts = outdoor.findViewById(R.id.linearLayout_OutdoorInfo_Parts);
		View temp = outdoor.findViewById(R.id.linearLayout_OutdoorInfo_Temp);
		assertEquals(View.VISIBLE, parts.getVisibility());
		// The hidden page is INVISIBLE rather than GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, temp.getVisibility());
		assertEquals("72 Hz", text(outdoor, R.id.textView_OutdoorInfo_ValueTargetCompressorFreq));
		assertEquals("68 Hz", text(outdoor, R.id.textView_OutdoorInfo_ValueCurrentCompressorFreq));
		assertEquals("705 Rpm", text(outdoor, R.id.textView_OutdoorInfo_ValueCurrentFan02));
		// The current is a float shown with one decimal and no space before A, unlike the Hz and
		// Rpm values.
		assertEquals("12.4A", text(outdoor, R.id.textView_OutdoorInfo_ValueInputElectricCurrent));
		assertEquals("Steady", text(outdoor, R.id.editText_OutdoorInfo_ValueCompressorMode));
		
		m_phone.tap("Temp");
		assertEquals(View.INVISIBLE, parts.getVisibility());
		assertEquals(View.VISIBLE, temp.getVisibility());
		// The temperature page fills in without another wait, so its values are already set while
		// it is hidden.
		assertEquals("88.0 ℃", text(outdoor, R.id.textView_OutdoorInfo_Temp_ValueTargetDeliveryTemp));
		assertEquals("58.5 ℃", text(outdoor, R.id.textView_OutdoorInfo_Temp_ValueHeatsinkTemp));
		
		m_phone.tap("Component");
		assertEquals(View.VISIBLE, parts.getVisibility());
		assertEquals(View.INVISIBLE, temp.getVisibility());
	}
	
	@Test
	public void aCompressorModeWithoutANameShowsItsNumber() throws Exception
	{
		openMainInfo(1.5, unusualSnapshot());
		m_phone.menu("Outdoor info");
		m_phone.waitSeconds(1.2);
		assertEquals("3", text(m_phone.top(), R.id.editText_OutdoorInfo_ValueCompressorMode));
	}
}
