/*
 * Opens an RFCOMM client connection to one device, reads its data on a background thread, reports
 * data and failures to a Handler, and writes page requests back over the same socket. Construction
 * registers a pairing-request receiver and starts ClientThread at once. On a successful connect
 * the socket passes to connected(), which starts ReceiveDataThread. A read error calls
 * connectionLost, which retries through Start() up to three times before connectionFail. Callers
 * must call onDestory to stop both threads and unregister the receiver.
 */
package com.zaldanor.LGPMV;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothManager
{
	private final static UUID LGPMV_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //< UUID of the service to connect to
	
	/**
	 * A lost connection is retried while m_reconnectCount is below this, so the fourth loss in a
	 * row without any data read in between reports failure instead.
	 */
	private static final int BLUETOOTH_RECONNECT_COUNT = 3;
	
	public static final int STATE_NONE 					= 0; /**< Waiting. */
	public static final int STATE_LISTEN 				= 1; /**< in listening mode */
	public static final int STATE_CONNECTING 			= 2; /**< in Start connecting */
	public static final int STATE_CONNECTED 			= 3; /**< in connected */
	public static final int STATE_CONNECTION_LOST 		= 4; /**< connection lost */
	public static final int STATE_CONNECTION_FAIL 		= 5; /**< connection failed */
	
	public static final int REQUEST_ENABLE_BT 				= 3;
	public static final int REQUEST_ENABLE_BT_DISCOVERABLE 	= 4;
	
	public static final int BLUETOOTH_DISCOVERABLE_TIME = 120;

	public static final int MODE_SERVER = 1;
	public static final int MODE_CLIENT = 2;

	private BluetoothAdapter	m_bluetoothAdapter;	///< Local Bluetooth adapter
	private ClientThread 		m_threadClient;		///< Client thread
	private ReceiveDataThread 	m_threadReceiveData; 		
	private BluetoothDevice		m_clientDevice;
	private Handler	 			m_handler;			///< Handler
	/**
	 * Consecutive reconnect attempts; raised in connectionLost and reset by ReceiveDataThread
	 * after a successful read.
	 */
	private int					m_reconnectCount;
	/**
	 * Set by onDestory before the threads are closed, so the read error that closing the socket
	 * causes is not taken as a lost connection and does not start a reconnect.
	 */
	private boolean				m_bOnDestroy;

	private Context m_context;

	final private BroadcastReceiver m_receiverPairingRequest = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Only logs the pairing request; nothing here answers it.
			if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) 
			{
				Log.d(CommonResource.TAG_DEBUG, "PAIRING_REQUEST");
			}
		}
	};
	
	public BluetoothManager(Handler handler, BluetoothDevice device, Context context)
	{
		m_threadClient = null;
		m_threadReceiveData = null;
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		m_handler = handler;
		m_reconnectCount = 0;
		m_bOnDestroy = false;		
		m_clientDevice = device;
		m_context = context;
		IntentFilter filter = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
		m_context.registerReceiver(m_receiverPairingRequest, filter);
		// Connecting starts inside the constructor, so the handler must be ready for messages
		// before the manager is created.
		Start();
	}

	public void setClientDevice(BluetoothDevice device)
	{
		CommonResource.Debug("setClientDevice");
		// Only replaces the stored device; it is used when Start() next builds a ClientThread, for
		// example after a lost connection.
		m_clientDevice = device;
		if(m_clientDevice.getName() != null) {
			CommonResource.Debug(m_clientDevice.getName());
		}
		if(m_clientDevice.getAddress() != null) {
			CommonResource.Debug(m_clientDevice.getAddress());
		}
	}

	/**
	 * Called in the successful connection of a client
	 * 
	 * @param socket
	 *            BluetoothSocket thats communicating
	 * Start a thread to manage the Bluetooth connection
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device)
	{
		// ClientThread clears m_threadClient before calling this, so closeClientThread leaves
		// alone the socket being handed over; were the field still set, its cancel would close
		// that socket.
		closeReceiveDataThread();
		closeClientThread();

		Log.d(CommonResource.TAG_DEBUG, "connected");

		m_threadReceiveData = new ReceiveDataThread(socket);
		m_threadReceiveData.setDaemon(true);
		m_threadReceiveData.start();
	}

	private void closeReceiveDataThread()
	{
		if (m_threadReceiveData != null)
		{
			Log.d(CommonResource.TAG_DEBUG, "close Receive thread");
			m_threadReceiveData.cancel();
			m_threadReceiveData = null;
		}
	}

	private void closeClientThread()
	{
		if (m_threadClient != null)
		{
			Log.d(CommonResource.TAG_DEBUG, "close client thread");
			m_threadClient.cancel();
			m_threadClient = null;
		}
	}

	public void onDestory()
	{
		Log.d(CommonResource.TAG_DEBUG, "Bluetooth Manager onDestory");
		
		m_bOnDestroy = true;	
		
		closeReceiveDataThread();
		closeClientThread();
	
		if (m_bluetoothAdapter != null && m_bluetoothAdapter.isDiscovering())
		{
			m_bluetoothAdapter.cancelDiscovery();
		}

		if (m_context != null)
		{
			m_context.unregisterReceiver(m_receiverPairingRequest);
			m_context = null;
		}
		
		Log.d(CommonResource.TAG_DEBUG, "Bluetooth Manager onDestory end");
	}
	
	private void Start()
	{
		closeReceiveDataThread();
		closeClientThread();
			
		m_threadClient = new ClientThread(m_clientDevice);
		m_threadClient.setDaemon(true);
		m_threadClient.start();	
	}

	private class ClientThread extends Thread
	{
		private final BluetoothSocket m_socket;
		private final BluetoothDevice m_device;

		public ClientThread(BluetoothDevice device)
		{
			m_device = device;
			BluetoothSocket tmp = null;
			try 
			{
				tmp = m_device.createRfcommSocketToServiceRecord(LGPMV_UUID);
				Log.d(CommonResource.TAG_DEBUG, "client socket create success");
			} 
			catch (IOException e) 
			{
				Log.d(CommonResource.TAG_DEBUG, "client socket create fail");
			}
			m_socket = tmp;
		}

		public void run() 
		{
			// An active discovery scan slows a connection attempt, so it is stopped first.
			if (m_bluetoothAdapter.isDiscovering())
			{
				m_bluetoothAdapter.cancelDiscovery();
			}

			if (m_socket == null)
			{
				// The socket could not be created: reported as a failed connection (message 5).
				Log.d(CommonResource.TAG_DEBUG, "Client socket is null");
				connectionFail();
			}
			else 
			{
				try 
				{
					// Blocks until the device accepts or the attempt fails; a failure here goes
					// straight to connectionFail, so a failed reconnect ends the retries instead
					// of counting toward BLUETOOTH_RECONNECT_COUNT.
					m_socket.connect();
					Log.d(CommonResource.TAG_DEBUG, "client socket connect");
				}
				catch (Exception e) 
				{
					try 
					{
						m_socket.close();
					} 
					catch (IOException e2) 
					{
						Log.d(CommonResource.TAG_DEBUG, "socket close fail : " + e2.toString());
					}
					connectionFail();
					if(e != null)
					{
						Log.d(CommonResource.TAG_DEBUG, "socket connect fail : " + e.toString());
					}
					return;
				}
				// Cleared under the manager's lock, the one connected() takes, so connected()
				// below does not cancel this thread's socket.
				synchronized (BluetoothManager.this) 
				{
					m_threadClient = null;
				}
				connected(m_socket, m_device);
			}
		}

		public void cancel() 
		{
			try 
			{
				if( m_socket != null)
				{
					m_socket.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				
			}
		}
	}

	private class ReceiveDataThread extends Thread
	{
		private final BluetoothSocket 	m_socket;
		private final InputStream 		m_inputStream;
		private final OutputStream 		m_outputStream;
		private boolean					m_bConnectedThreadLoop;
		private static final int BUFFER_SIZE = 1024;
		
		public ReceiveDataThread(BluetoothSocket socket)
		{
			InputStream tmpIn = null;
			OutputStream	tmpOut = null;
			m_socket = socket;
			// Stays true unless getting a stream fails, in which case run() exits at once without
			// reading.
			m_bConnectedThreadLoop = true;

			try 
			{
				tmpIn = socket.getInputStream();	
				tmpOut = socket.getOutputStream();
				Log.d(CommonResource.TAG_DEBUG, "create ok, input stream");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Log.d(CommonResource.TAG_DEBUG, "fail, input stream : " + e.toString());
				m_bConnectedThreadLoop = false; 
			}
			m_inputStream = tmpIn;
			m_outputStream = tmpOut;
		}
		
		public void send(int nPageNumber)
		{
			try {
				m_outputStream.write(makeSendData(nPageNumber));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void run() 
		{
			while(m_bConnectedThreadLoop)
			{	
				try
				{
					// A new buffer for each read because the handler receives the array itself and
					// may read it after the next read has begun.
					byte [] buffer = new byte[BUFFER_SIZE]; 
					int bytes = m_inputStream.read(buffer);
					// 11: data received
					Message msg = m_handler.obtainMessage(CommonResource.MESSAGE_RECEIVED_DATA,
							0, bytes, buffer);

					m_handler.sendMessage(msg);
					if(m_reconnectCount > 0)
					{
						m_reconnectCount = 0;
					}
				}
				catch(IOException e)
				{
					Log.d(CommonResource.TAG_DEBUG, "connection lost : " + e.toString());

					try 
					{
						m_inputStream.close();
						m_outputStream.close();
						Log.d(CommonResource.TAG_DEBUG, "input stream close2");
					} 
					catch (IOException e1) 
					{
						e1.printStackTrace();
					}
					if(m_bOnDestroy == false)
					{
						connectionLost();	
					}
					break;
				}
			}
		}
		
		private byte[] makeSendData(int nPageNumber)
		{
			// Builds a 13-byte frame: byte 0 is the page number, bytes 1 to 11 are zero and byte
			// 12 is byte 0 XOR 0x55, so page 3 gives 03, eleven zero bytes, then 56; page numbers
			// above 255 keep only their low 8 bits.
			byte[] byteFormation = new byte[13];
			byteFormation[0] = (byte)nPageNumber;

			for(int i=1; i<12; i++){
				byteFormation[i] = 0x00;
			}
			byteFormation[12] = (byte)(byteFormation[0] ^ 0x55);
			
			return byteFormation;	
		}
		

		public void cancel()
		{
			try 
			{
				// Closing the socket unblocks a pending read in run(), which then leaves through
				// its IOException path.
				m_socket.close();
				m_bConnectedThreadLoop = false;
				if(m_inputStream != null)
				{
					Log.d(CommonResource.TAG_DEBUG, "input stream close1");
					m_inputStream.close();
				}
				if(m_outputStream != null)
				{
					m_outputStream.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}			
	}

	/**
	 * Reports a failed connection to the handler, then closes both threads; with no handler it
	 * does nothing at all.
	 */
	private void connectionFail()
	{
		if(m_handler != null)
		{
			Message msg = m_handler.obtainMessage(CommonResource.MESSAGE_BLUETOOTH_CONNECT_FAIL);
			Bundle bundle = new Bundle();
			bundle.putString(CommonResource.TOAST, "connection fail");
			msg.setData(bundle);
			m_handler.sendMessage(msg);	
			closeReceiveDataThread();
			closeClientThread();
		}

	}

	private void connectionLost()
	{
		if(m_handler != null)
		{
			// Example: with the count at 2 this sends a lost message, raises the count to 3 and
			// reconnects; the next loss finds 3, which is not below 3, and reports failure
			// instead.
			if(m_reconnectCount < BLUETOOTH_RECONNECT_COUNT){
				Message msg = m_handler.obtainMessage(CommonResource.MESSAGE_BLUETOOTH_CONNECT_LOST);
				Bundle bundle = new Bundle();
				bundle.putString(CommonResource.TOAST, "connection lost");
				msg.setData(bundle);
				m_handler.sendMessage(msg);
				m_reconnectCount++;
				Start();
			}else {
				connectionFail();
			}
		}	
	}
	
	public void requestPage(int pageNumber)
	{
		// Requests are dropped without notice until a connection is up, because
		// m_threadReceiveData is set only in connected().
		if(m_threadReceiveData != null){
			m_threadReceiveData.send(pageNumber);
		}
	}
	
	/**
	 * Writes each byte as two lowercase hex digits followed by a space: 0xff & ba[x] removes sign
	 * extension and the leading "0" pads one-digit values, so 10 gives "0a " and -1 gives "ff ". A
	 * null array or nSize 0 gives null.
	 */
	public static synchronized String byteArrayToHex(byte[] ba, int nSize)
	{
	  if (ba == null || nSize == 0)
	  {
	    return null;
	  }

	  StringBuffer sb = new StringBuffer(nSize * 2);

	  String hexNumber;
	  for (int x = 0; x < nSize; x++)
	  {
	    hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

	    sb.append(hexNumber.substring(hexNumber.length() - 2) + " ");
	  }
	  return sb.toString();
	}	
	
	/**
	 * Same two-digit conversion for a single byte, without the trailing space.
	 */
	public static synchronized String byteToHex(byte b)
	{
	    String hexNumber = "0" + Integer.toHexString(0xff & b);
	    return hexNumber.substring(hexNumber.length() - 2);
	}
}
