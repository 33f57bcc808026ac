package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Connecting to the unit and reading it, through the main info screen. */
public class BluetoothManagerTest extends AppTestBase
{
	@Test
	public void thePageCycleReachesFullDataAndTurnsRxOn() throws Exception
	{
		// Two seconds of real time is enough for all pages to arrive.
		openMainInfo(2);
		assertTrue(m_commRes.m_bStateRx);
		// graph samples start only once full data has arrived
		assertEquals((short) 68, m_commRes.mSeriesOutTemp.get(CommonResource.OUT_FREQUENCY).mData.getFirst());
		assertEquals(1, m_phone.getUnit().getConnectionCount());
	}
	
	@Test
	public void aRefusedConnectionToastsInTheChosenLanguageAndGoesBackToTheStartScreen() throws Exception
	{
		m_commRes.setLanguage(CommonResource.LANGUAGE_KOREAN);
		// Refusal is turned on before the unit is picked, so the first connect() throws.
		startPhone(true).getUnit().refuseConnection(true);
		m_phone.tap("Start");
		m_phone.tap(UNIT_ROW);
		m_phone.waitSeconds(1);
		assertEquals(m_commRes.getString(R.string.kr_message_connection_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(m_phone.top() instanceof ActivityMain);
	}
	
	@Test
	public void aDroppedLinkIsRetried() throws Exception
	{
		startPhone(true).getUnit().dropLinkAfter(5);
		m_phone.tap("Start");
		m_phone.tap(UNIT_ROW);
		m_phone.waitSeconds(5);
		assertEquals(m_commRes.getString(R.string.en_message_connection_lost), ShadowToast.getTextOfLatestToast());
		// Two connections: the first, which was dropped, and the retry.
		assertEquals(2, m_phone.getUnit().getConnectionCount());
		assertTrue(m_phone.top() instanceof ActivityMainInfo);
		assertTrue(m_commRes.m_bStateRx);
	}
}
