package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.zaldanor.stubs.OutdoorUnitStandIn;
import com.zaldanor.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest
{
	private Phone m_phone;
	
	@After
	public void tearDown()
	{
		m_phone.shutDown();
	}
	
	@Test
	public void spinnersStartFromSavedValuesAndOkSavesAndReturnsBoth() throws Exception
	{
		CommonResource commRes = (CommonResource) RuntimeEnvironment.getApplication();
		commRes.setLanguage(CommonResource.LANGUAGE_KOREAN);
		commRes.setTempUnit(CommonResource.TEMP_UNIT_FAHRENHEIT);
		m_phone = new Phone(true, OutdoorUnitStandIn.readSnapshot("stubs/snapshot.csv"));
		m_phone.launch();
		
		m_phone.tap("Setting");
		Activity setting = m_phone.top();
		assertEquals(1, ((Spinner) setting.findViewById(R.id.spinner_ActivitySetting_Language)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) setting.findViewById(R.id.spinner_ActivitySetting_Temp_Unit)).getSelectedItemPosition());
		
		m_phone.tap("English");
		m_phone.tap("℃");
		m_phone.tap("OK");
		assertEquals(CommonResource.LANGUAGE_ENGLISH, commRes.getLanguage());
		assertEquals(CommonResource.TEMP_UNIT_CELSIUS, commRes.getTempUnit());
		Intent result = shadowOf(setting).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals(0, result.getIntExtra("Language", -1));
		assertEquals(0, result.getIntExtra("TempUnit", -1));
		assertEquals(ActivityMain.class, m_phone.top().getClass());
	}
}
