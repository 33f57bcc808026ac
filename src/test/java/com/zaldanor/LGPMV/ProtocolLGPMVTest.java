package com.zaldanor.LGPMV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaldanor.stubs.OutdoorUnitStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native decoder: framing of the unit's answers, the snapshot and the decoded fields. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLGPMVTest
{
	private final ProtocolLGPMV m_protocol = new ProtocolLGPMV();
	private OutdoorUnitStandIn m_unit;
	
	@Before
	public void setUp() throws Exception
	{
		// No BluetoothDevice is given, since these tests only use getFrame and never start the
		// link.
		m_unit = new OutdoorUnitStandIn(null, OutdoorUnitStandIn.readSnapshot("stubs/snapshot.csv"));
	}
	
	private static byte[] join(byte[]... parts)
	{
		// Sums the lengths first so the result is allocated once; joining two 17-byte frames gives
		// 34 bytes.
		int length = 0;
		for(byte[] part : parts)
		{
			length += part.length;
		}
		byte[] all = new byte[length];
		int offset = 0;
		for(byte[] part : parts)
		{
			System.arraycopy(part, 0, all, offset, part.length);
			offset += part.length;
		}
		return all;
	}
	
	@Test
	public void framesAreGatheredAcrossReadsAndBadBytesAreDropped()
	{
		byte[] page0 = m_unit.getFrame(0);
		// one frame split across two reads; the count read is what counts, not the buffer's size
		assertEquals(-1, m_protocol.setPageData(join(java.util.Arrays.copyOf(page0, 10), new byte[20]), 10));
		// Bytes 10 to 16 complete page 0's frame (10 + 7 = 17), and the answer is page 1.
		assertEquals(1, m_protocol.setPageData(java.util.Arrays.copyOfRange(page0, 10, 17), 7));
		// two frames in one read: the next page to ask for follows the last
		assertEquals(3, m_protocol.setPageData(join(m_unit.getFrame(1), m_unit.getFrame(2)), 34));
		// a stray byte and a frame with a bad check are dropped until a good frame lines up
		byte[] bad = m_unit.getFrame(3);
		// Flipping the low bit of byte 16, the check byte, makes page 3's frame fail its check.
		bad[16] ^= 0x01;
		byte[] stream = join(new byte[] { 0x42 }, bad, m_unit.getFrame(12));
		// The first 18 bytes are the stray byte and the bad 17-byte frame, so no good frame is
		// taken yet.
		assertEquals(-1, m_protocol.setPageData(stream, 18));
		// The rest is page 12's frame, and the next page after 12 wraps to 0.
		assertEquals(0, m_protocol.setPageData(java.util.Arrays.copyOfRange(stream, 18, stream.length), stream.length - 18));
	}
	
	@Test
	public void theSnapshotIsCopiedWholeAndEachFieldDecodesFromIt()
	{
		byte[][] frames = new byte[13][];
		for(int page = 0; page < 13; page++)
		{
			frames[page] = m_unit.getFrame(page);
			// Each whole frame asks for the next page, and page 12 wraps to 0, since (12 + 1) % 13
			// = 0.
			assertEquals((page + 1) % 13, m_protocol.setPageData(frames[page], 17));
		}
		// 221 bytes is 13 frames of 17, so the full data keeps each frame's page and check bytes
		// as well, in page order.
		byte[] fullData = new byte[221];
		m_protocol.getFullData(fullData);
		assertArrayEquals(join(frames), fullData);
		
		assertEquals(68, m_protocol.getInvCurrentFreq());
		assertEquals(72, m_protocol.getInvTargetFreq());
		assertEquals(2.5f, m_protocol.getOutdoorAirTemp(), 0.01f);
		assertEquals(12.4f, m_protocol.getInputCurrent(), 0.01f);
		assertEquals(67, m_protocol.getErrorCode());
		assertEquals(8, m_protocol.getFanLockErrorCount());
		assertEquals(24, m_protocol.getIndoorCapacity(0));
		assertEquals(0, m_protocol.getIndoorCapacity(11));
		assertEquals(23.5f, m_protocol.getIndoorAirTemp(0), 0.01f);
		assertEquals(25.0f, m_protocol.getIndoorAirTemp(1), 0.01f);
		// unit 3's pipe-out sensor is not connected
		assertEquals(-273.0f, m_protocol.getIndoorPipeExitTemp(3), 0.01f);
		assertEquals(1, m_protocol.getDefrost());
	}
}
