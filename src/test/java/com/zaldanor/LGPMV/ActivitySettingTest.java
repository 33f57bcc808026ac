/*
 * Checks the settings screen end to end. With Korean and Fahrenheit saved in CommonResource, both
 * spinners must open on the saved entries. Picking English and ℃ and then OK must store both
 * choices, set RESULT_OK with both values as extras, and return to the main screen.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

/** The settings screen. */
public class ActivitySettingTest extends AppTestBase
{
	@Test
	public void spinnersStartFromSavedValuesAndOkSavesAndReturnsBoth() throws Exception
	{
		m_commRes.setLanguage(CommonResource.LANGUAGE_KOREAN);
		m_commRes.setTempUnit(CommonResource.TEMP_UNIT_FAHRENHEIT);
		startPhone(true);
		
		m_phone.tap("Setting");
		Activity setting = m_phone.top();
		// Entry 1 of each spinner must be what the saved Korean language and Fahrenheit unit
		// select, so reordering a spinner's entries breaks these checks.
		assertEquals(1, ((Spinner) setting.findViewById(R.id.spinner_ActivitySetting_Language)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) setting.findViewById(R.id.spinner_ActivitySetting_Temp_Unit)).getSelectedItemPosition());
		
		m_phone.tap("English");
		m_phone.tap("℃");
		m_phone.tap("OK");
		assertEquals(CommonResource.LANGUAGE_ENGLISH, m_commRes.getLanguage());
		assertEquals(CommonResource.TEMP_UNIT_CELSIUS, m_commRes.getTempUnit());
		Intent result = shadowOf(setting).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// Both extras are expected to be 0 after English and ℃ were picked; the default of -1
		// makes a missing extra fail.
		assertEquals(0, result.getIntExtra("Language", -1));
		assertEquals(0, result.getIntExtra("TempUnit", -1));
		assertEquals(ActivityMain.class, m_phone.top().getClass());
	}
}
