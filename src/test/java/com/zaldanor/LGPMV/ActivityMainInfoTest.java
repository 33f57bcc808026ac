/*
 * Checks the main info screen against the snapshot in English and Celsius, then with Korean texts
 * and Fahrenheit, and then with unusualSnapshot, whose codes have no names and so show as numbers.
 * The 2.5-second opening waits let updates arrive before the views are read.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;

/** The main info screen, showing stubs/snapshot.csv. */
public class ActivityMainInfoTest extends AppTestBase
{
	@Test
	public void showsTheUnitsValuesInCelsiusAndTheIndoorSpinnerSwitchesUnits() throws Exception
	{
		ActivityMainInfo info = openMainInfo(2.5);
		assertEquals("-4.5 ℃", text(info, R.id.textView_MainInfo_ValueOutdoorPipeTemp));
		assertEquals("2.5 ℃", text(info, R.id.textView_MainInfo_ValueAirTemp));
		assertEquals("765 Rpm", text(info, R.id.textView_MainInfo_ValueOutdoorFan));
		assertEquals("68 Hz", text(info, R.id.textView_MainInfo_ValueFreq));
		assertEquals("23.5 ℃", text(info, R.id.textView_MainInfo_ValueIndoorTemp));
		assertEquals("High", text(info, R.id.textView_MainInfo_ValueIndoorFan));
		assertEquals("Heat", text(info, R.id.textView_MainInfo_ValueOperationMode));
		// The error button shows the code with its count: 67, seen 8 times.
		assertEquals("67(count : 8)", ((Button) info.findViewById(R.id.btn_MainInfo_ValueErrorCode)).getText().toString());
		// The limit value shows in brackets, followed by the reason's name. With unusualSnapshot,
		// an unnamed reason 15 shows as its number.
		assertEquals("[54] " + info.getString(R.string.en_freq_limit_outdoor_air_temp), text(info, R.id.textView_MainInfo_ValueFreqLimit));
		
		((Spinner) info.findViewById(R.id.spinner_MainInfo_IndoorNumber)).setSelection(1);
		// After the spinner picks the second indoor unit, its values show once the next update
		// arrives.
		m_phone.waitSeconds(1.2);
		assertEquals("25.0 ℃", text(info, R.id.textView_MainInfo_ValueIndoorTemp));
		assertEquals("Cool", text(info, R.id.textView_MainInfo_ValueOperationMode));
	}
	
	@Test
	public void anOperationModeOrALimitReasonWithoutANameShowsItsNumber() throws Exception
	{
		ActivityMainInfo info = openMainInfo(2.5, unusualSnapshot());
		assertEquals("3", text(info, R.id.textView_MainInfo_ValueOperationMode));
		assertEquals("[54] 15", text(info, R.id.textView_MainInfo_ValueFreqLimit));
	}
	
	@Test
	public void showsFahrenheitAndKoreanTexts() throws Exception
	{
		// Language and unit are set before the screen opens because onCreate reads them only once.
		m_commRes.setLanguage(CommonResource.LANGUAGE_KOREAN);
		m_commRes.setTempUnit(CommonResource.TEMP_UNIT_FAHRENHEIT);
		ActivityMainInfo info = openMainInfo(2.5);
		// -4.5 ℃ is 23.9 ℉, shown in whole degrees
		assertEquals("24.0 ℉", text(info, R.id.textView_MainInfo_ValueOutdoorPipeTemp));
		// 23.5 ℃ × 9 / 5 + 32 = 74.3 ℉, which also rounds to 74.0.
		assertEquals("74.0 ℉", text(info, R.id.textView_MainInfo_ValueIndoorTemp));
		assertEquals("강풍", text(info, R.id.textView_MainInfo_ValueIndoorFan));
		assertEquals(info.getString(R.string.kr_oper_mode_heat), text(info, R.id.textView_MainInfo_ValueOperationMode));
		assertEquals("67(횟수 : 8)", ((Button) info.findViewById(R.id.btn_MainInfo_ValueErrorCode)).getText().toString());
		assertEquals(info.getString(R.string.kr_location_main_info), text(info, R.id.textView_InfoContainer_InfoTitle));
	}
}
