package com.zaldanor.LGPMV;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaldanor.stubs.OutdoorUnitStandIn;
import com.zaldanor.stubs.Phone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app on the phone, with the outdoor unit's stand-in serving stubs/snapshot.csv. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected static final String UNIT_ROW = Phone.UNIT_NAME + " | " + Phone.UNIT_ADDRESS;
	
	protected Phone m_phone;
	protected CommonResource m_commRes = (CommonResource) RuntimeEnvironment.getApplication();
	
	protected Phone startPhone(boolean bBluetoothOn) throws Exception
	{
		m_phone = new Phone(bBluetoothOn, OutdoorUnitStandIn.readSnapshot("stubs/snapshot.csv"));
		m_phone.launch();
		return m_phone;
	}
	
	/** Start, pick the unit, and wait until a full page cycle has been shown. */
	protected ActivityMainInfo openMainInfo(double seconds) throws Exception
	{
		startPhone(true);
		m_phone.tap("Start");
		m_phone.tap(UNIT_ROW);
		m_phone.waitSeconds(seconds);
		return (ActivityMainInfo) m_phone.top();
	}
	
	protected static String text(Activity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}
	
	protected static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}
	
	@After
	public void tearDown()
	{
		if(m_phone != null)
		{
			m_phone.shutDown();
		}
	}
}
