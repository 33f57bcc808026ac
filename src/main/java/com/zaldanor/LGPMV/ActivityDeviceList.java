package com.zaldanor.LGPMV;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists Bluetooth devices found by discovery. Tapping one stores it in CommonResource and returns
 * RESULT_OK; any other exit leaves RESULT_CANCELED.
 */
public class ActivityDeviceList extends Activity implements AdapterView.OnItemClickListener {
	private CommonResource m_commRes;
	
	private ArrayAdapter<String> m_adapter;
	/**
	 * Indexes match the rows of m_adapter because each found device is added to both in the same
	 * handler step, so a clicked position indexes this list directly.
	 */
	private ArrayList<BluetoothDevice> m_listDevice;	// Used to get bluetooth address when user select a item.
	private BluetoothAdapter m_bluetoothAdapter;
	private ListView m_listView;
	
	public static final int DEVICE_SELECT = 0x02;
	
	// Handler
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 comes from ACTION_FOUND with a BluetoothDevice in obj. Message 3 means
			// discovery finished. Message 4 comes from BluetoothEnableThread once the adapter
			// reports enabled. Messages still queued when clear() has run are dropped.
			if (m_handler == null) {
				return;
			}
			switch (msg.what) {
			case CommonResource.MESSAGE_DISCOVERY_DEVICE:			// find a device
				Log.d(CommonResource.TAG_DEBUG,"discovery device");
				BluetoothDevice btDevice = (BluetoothDevice) msg.obj;
				m_adapter.add(btDevice.getName() + " | " + btDevice.getAddress());
				m_listView.setAdapter(m_adapter);
				m_listDevice.add(btDevice);
				break;
			case CommonResource.MESSAGE_DISCOVERY_FINISH:			// discovery is completed
				Log.d(CommonResource.TAG_DEBUG,"discovery finish");
				setProgressBarIndeterminateVisibility(false);
				setTitle("completed");
				break;
			case CommonResource.MESSAGE_BLUETOOTH_TURN_ON:			// start discovery after turn on Bluetooth
				Log.d(CommonResource.TAG_DEBUG,"turn on Bluetooth");
				startDiscovery();
				// Clearing after startDiscovery still runs before any new device is listed,
				// because results are queued to this same handler and are handled after this
				// callback returns.
				m_adapter.clear();
				m_listDevice.clear();
				break;
			}
		}
	};
	
	// BroadCastReceiver
	private final BroadcastReceiver m_btReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				// Log name and address of the discovered device
				CommonResource.Debug("s--------");
				if (btDevice != null) {
					if (btDevice.getName() != null) {
						CommonResource.Debug(btDevice.getName());
					}
					if (btDevice.getAddress() != null) {
						CommonResource.Debug(btDevice.getAddress());
					}
				}
				CommonResource.Debug("e--------");
				
				// Routed through the handler so list changes happen in handleMessage rather than
				// in the receiver.
				CommonResource.sendMessage(m_handler, CommonResource.MESSAGE_DISCOVERY_DEVICE, 0, 0, btDevice);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				CommonResource.sendMessage(m_handler, CommonResource.MESSAGE_DISCOVERY_FINISH, 0, 0, null);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.list_device);

		m_commRes = (CommonResource) getApplicationContext();
		// Default result, so back or any exit without a selection reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		// init variable
		m_listDevice = new ArrayList<BluetoothDevice>();

		// connect ListView and register onItemClickListener
		m_listView = (ListView) this.findViewById(R.id.listView_Device);
		m_listView.setOnItemClickListener(this);

		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		// Register the BroadCast receiver
		IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered under three filters; the single unregisterReceiver in
		// clear() removes all three.
		this.registerReceiver(m_btReceiver, filterFound);
		
		IntentFilter filterFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(m_btReceiver, filterFinished);
		
		IntentFilter filterStarted = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		this.registerReceiver(m_btReceiver, filterStarted);
		
		// Get Bluetooth adapter
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If system does not support bluetooth, it will be null
		if (m_bluetoothAdapter != null) {
			if (m_bluetoothAdapter.isEnabled() == false) {
				Intent intentEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 3 is matched in onActivityResult, which starts the polling thread
				// when the user accepts.
				startActivityForResult(intentEnable, BluetoothManager.REQUEST_ENABLE_BT);	// request to enable Bluetooth
			} else {
				startDiscovery();
			}
		}
	}
	
	/**
	 * start to find a device.
	 */
	private void startDiscovery() {
		// Set the initial title of program
		setProgressBarIndeterminateVisibility(true);
		setTitle("scaning...");
		
		// If it is finding a device, cancel it firstly
		if (m_bluetoothAdapter.isDiscovering()) {
			m_bluetoothAdapter.cancelDiscovery();
		}
		
		// start to find a device
		m_bluetoothAdapter.startDiscovery();
	}
	
	/**
	 * do enable Bluetooth in a thread.
	 */
	private void enableBluetooth() {
		BluetoothEnableThread threadBluetoothEnable = new BluetoothEnableThread();
		// Daemon, so the polling loop does not keep the process alive.
		threadBluetoothEnable.setDaemon(true);
		threadBluetoothEnable.start();
	}
	
	/**
	 * do Enable bluetooth when user accept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BluetoothManager.REQUEST_ENABLE_BT:		// request to enable Bluetooth
			if (resultCode == Activity.RESULT_OK) {
				Log.d(CommonResource.TAG_DEBUG, "OK");
				// The system turns Bluetooth on asynchronously, so a thread polls until it is
				// enabled before discovery starts.
				enableBluetooth();
			} else {
				Log.d(CommonResource.TAG_DEBUG, "CANCEL");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(CommonResource.TAG_DEBUG, "press back key");
		clear();
		this.finish();
	}

	/**
	 *  hand the selected bluetooth device to CommonResource.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(CommonResource.TAG_DEBUG, m_listDevice.get(position).getName() + " | "
						+ m_listDevice.get(position).getAddress());

		if (m_bluetoothAdapter.isDiscovering()) {
			CommonResource.Debug("item click!, stop discovery");
			m_bluetoothAdapter.cancelDiscovery();
		}
	
		// Stored before finish() so the caller can read the device when it receives RESULT_OK.
		m_commRes.setBluetoothDevice(m_listDevice.get(position));
		
		setResult(Activity.RESULT_OK);
		clear();
		this.finish();
	}

	/**
	 * from here is clear all variables in this class.
	 */
	private void clear() {
		// Called from onBackPressed and onItemClick, each followed by finish(), and from onDestroy
		// when neither has run.
		unregisterReceiver(m_btReceiver);
		
		if (m_adapter!=null) {
			m_adapter.clear();
			m_adapter = null;
		}
		if (m_listDevice != null) {
			m_listDevice.clear();
			m_listDevice = null;
		}
		if (m_handler != null) {
			m_handler = null;
		}
		if (m_bluetoothAdapter != null) {
			if (m_bluetoothAdapter.isDiscovering()) {
				m_bluetoothAdapter.cancelDiscovery();
			 }
			m_bluetoothAdapter = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed by the system (rotation, memory) rather than by back or a tap: clear() has not
		// run yet.
		if (m_handler != null) {
			clear();
		}
	}
	
	/**
	 * A thread to enable Turning on Bluetooth. It is always running until Bluetooth is enabled.
	 * If it is succefully turned on, it send a message that Bluetooth is turned on.
	 *
	 */
	private class BluetoothEnableThread extends Thread {
		// Its own reference, as clear() nulls the screen's when the screen closes.
		private final BluetoothAdapter m_adapterPolled = m_bluetoothAdapter;
		public BluetoothEnableThread() {}
		@Override
		public void run() {
			// Checks once per second and leaves the loop when the adapter reports enabled, or
			// when the screen has closed (clear() has run).
			while (m_adapterPolled.isEnabled() == false && m_handler != null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CommonResource.sendMessage(m_handler, CommonResource.MESSAGE_BLUETOOTH_TURN_ON, 0, 0, null);	// start discovery
		}
	}


}
