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
	/**
	 * The unit's row in the device list is matched by this exact text: the name and the address
	 * joined by " | ".
	 */
	protected static final String UNIT_ROW = Phone.UNIT_NAME + " | " + Phone.UNIT_ADDRESS;
	private static final String SNAPSHOT = "stubs/snapshot.csv";
	
	protected Phone m_phone;
	/**
	 * Under Robolectric the application instance is the app's CommonResource, so tests set and
	 * read the same settings and data that the screens use.
	 */
	protected CommonResource m_commRes = (CommonResource) RuntimeEnvironment.getApplication();
	
	protected Phone startPhone(boolean bBluetoothOn) throws Exception
	{
		return startPhone(bBluetoothOn, OutdoorUnitStandIn.readSnapshot(SNAPSHOT));
	}
	
	protected Phone startPhone(boolean bBluetoothOn, String snapshotCsv) throws Exception
	{
		m_phone = new Phone(bBluetoothOn, snapshotCsv);
		m_phone.launch();
		return m_phone;
	}
	
	/**
	 * stubs/snapshot.csv with codes that the app's tables lack: compressor mode 3, unit 1's
	 * operation mode 3, frequency-limit reason 15, and error code 46.
	 */
	protected static String unusualSnapshot() throws Exception
	{
		// Each replace swaps one whole hex field of the row. If a search text were not in the
		// file, replace would leave the row as it was, and tests would run on the usual snapshot.
		return OutdoorUnitStandIn.readSnapshot(SNAPSHOT).replace("S002A294B924336", "S002A294B9A2E3F").replace("S033A2D", "S033B2D");
	}
	
	/** Start, pick the unit, and wait until a full page cycle has been shown. */
	protected ActivityMainInfo openMainInfo(double seconds) throws Exception
	{
		return openMainInfo(seconds, OutdoorUnitStandIn.readSnapshot(SNAPSHOT));
	}
	
	protected ActivityMainInfo openMainInfo(double seconds, String snapshotCsv) throws Exception
	{
		startPhone(true, snapshotCsv);
		m_phone.tap("Start");
		m_phone.tap(UNIT_ROW);
		m_phone.waitSeconds(seconds);
		return (ActivityMainInfo) m_phone.top();
	}
	
	protected static String text(Activity activity, int id)
	{
		// Searches from the decor view so that the whole window is covered.
		return text(activity.getWindow().getDecorView(), id);
	}
	
	protected static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}
	
	@After
	public void tearDown()
	{
		// Tests that never started the phone have no m_phone to shut down.
		if(m_phone != null)
		{
			m_phone.shutDown();
		}
	}
}
