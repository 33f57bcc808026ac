package com.zaldanor.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * Stand-in for the outdoor unit's serial adapter (a device, not rebuilt here). It answers on
 * Robolectric's shared BluetoothSocket: once the app has connected it sends page 0, then answers
 * each 13-byte request whose check is good (page, 11 zero bytes, page XOR 0x55) with that page's
 * 17-byte frame (page, 15 data bytes, XOR of the 16 XOR 0x55). It serves one snapshot, given as a
 * CSV row in the app's own save format. It can refuse the connection or drop the link, so that the
 * app's failure and retry paths run. One thread serves one link and lives as long as it: the app's
 * read breaks when that thread ends.
 */
public class OutdoorUnitStandIn
{
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int PAGE_COUNT = 13;
	
	private final BluetoothDevice	m_device;
	private final byte[][]			m_frames = new byte[PAGE_COUNT][];
	private volatile boolean		m_bRefuse = false;
	private volatile int			m_nDropAfter = -1;
	private volatile int			m_nConnections = 0;
	private volatile boolean		m_bStop = false;
	private volatile boolean		m_bLinked = false;
	
	public OutdoorUnitStandIn(BluetoothDevice device, String csvRow)
	{
		m_device = device;
		// "date,time,S<32 hex digits>" x 13: each field is the page number and its 15 data bytes.
		String[] fields = csvRow.trim().split(",");
		for(int page = 0; page < PAGE_COUNT; page++)
		{
			String hex = fields[2 + page].substring(1);
			byte[] frame = new byte[17];
			for(int i = 0; i < 16; i++)
			{
				frame[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
				frame[16] ^= frame[i];
			}
			frame[16] ^= 0x55;
			m_frames[page] = frame;
		}
	}
	
	public static String readSnapshot(String path) throws IOException
	{
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.US_ASCII);
	}
	
	public void start()
	{
		new Link().start();
	}
	
	public void stop()
	{
		m_bStop = true;
	}
	
	/** While on, every connection attempt fails; turning it off makes the next attempt work. */
	public void refuseConnection(boolean bRefuse)
	{
		m_bRefuse = bRefuse;
		if(!bRefuse)
		{
			ShadowBluetoothDevice.reset();
		}
	}
	
	/** Drops the link once, after this many answers on it. */
	public void dropLinkAfter(int nAnswers)
	{
		m_nDropAfter = nAnswers;
	}
	
	/** The 17-byte frame that answers a request for this page. */
	public byte[] getFrame(int page)
	{
		return m_frames[page].clone();
	}
	
	public int getConnectionCount()
	{
		return m_nConnections;
	}
	
	/** Whether the app holds a link to the unit now. */
	public boolean isLinked()
	{
		return m_bLinked;
	}
	
	private class Link extends Thread
	{
		Link()
		{
			setDaemon(true);
		}
		
		@Override
		public void run()
		{
			try
			{
				BluetoothSocket socket = m_device.createRfcommSocketToServiceRecord(SPP_UUID);
				ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
				while(!m_bStop && !socket.isConnected())
				{
					if(m_bRefuse)
					{
						// A closed socket makes connect() throw this exception.
						shadowSocket.setConnectException(new IOException("connection refused by the unit"));
						socket.close();
						while(m_bRefuse && !m_bStop)
						{
							Thread.sleep(10);
						}
						socket = m_device.createRfcommSocketToServiceRecord(SPP_UUID);
						shadowSocket = Shadow.extract(socket);
					}
					Thread.sleep(10);
				}
				if(m_bStop)
				{
					return;
				}
				m_nConnections++;
				m_bLinked = true;
				serve(socket, shadowSocket.getInputStreamFeeder(), shadowSocket.getOutputStreamSink());
			}
			catch(IOException | InterruptedException e)
			{
				// the app closed the link
			}
			// The next connection gets a new socket, served by a new link.
			m_bLinked = false;
			ShadowBluetoothDevice.reset();
			if(!m_bStop)
			{
				new Link().start();
			}
		}
		
		private void serve(BluetoothSocket socket, OutputStream toApp, PipedInputStream fromApp) throws IOException, InterruptedException
		{
			toApp.write(m_frames[0]);
			toApp.flush();
			byte[] request = new byte[13];
			while(!m_bStop && socket.isConnected())
			{
				// The app writes without a flush, which would leave a blocking read waiting a
				// second for each request, so the unit looks for whole requests instead.
				if(fromApp.available() < request.length)
				{
					Thread.sleep(2);
					continue;
				}
				new DataInputStream(fromApp).readFully(request);
				int page = request[0] & 0xFF;
				if(request[12] != (byte) (request[0] ^ 0x55) || page >= PAGE_COUNT)
				{
					continue;
				}
				if(m_nDropAfter == 0)
				{
					// Ending this thread without closing the stream breaks the app's read.
					m_nDropAfter = -1;
					return;
				}
				if(m_nDropAfter > 0)
				{
					m_nDropAfter--;
				}
				toApp.write(m_frames[page]);
				toApp.flush();
			}
		}
	}
}
