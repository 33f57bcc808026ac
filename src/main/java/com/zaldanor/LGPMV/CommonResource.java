/*
 * Holds the app-wide state the screens share: the Bluetooth link, the protocol decoder, the graph
 * history, the settings and CSV logging. Received packets arrive on m_handlerBluetoothManager,
 * which feeds m_protocol page by page and asks the Bluetooth manager for the next page; once page
 * 12 and then page 0 have come in, isGetFullData opens sampling. ThreadUiUpdate then wakes about
 * once a second. Each time it appends one value to every graph series, may write a CSV line, and
 * posts a snapshot for its screen mode to that screen's Handler. setBluetoothDevice must come
 * before initBluetoothManager, and getTempUnit must be called before a saved Fahrenheit setting
 * affects formatting.
 */
package com.zaldanor.LGPMV;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldanor.Data.DataIndoorInfo;
import com.zaldanor.Data.DataMainInfo;
import com.zaldanor.Data.DataOutdoorInfo;
import com.zaldanor.TouchImageView.ImgViewTouch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class CommonResource extends Application
{
	/**
	 * Milliseconds ThreadUiUpdate sleeps after each tick, so ticks come once per second plus the
	 * time the tick's own work takes.
	 */
	public static final int TIME_UI_UPDATE = 1000;
	/**
	 * Modes passed to setUiUpdateThread: each value other than NONE selects one branch of the
	 * switch in ThreadUiUpdate.run, and NONE ends its loop.
	 */
	public static final int UI_UPDATE_NONE = 0;
	public static final int UI_UPDATE_MAIN_INFO = 1;
	public static final int UI_UPDATE_OUTDOOR_INFO = 2;
	public static final int UI_UPDATE_INDOOR_INFO = 3;
	public static final int UI_UPDATE_GRAPH_INFO = 4;
	
	public static final int LANGUAGE_ENGLISH = 0;
	public static final int LANGUAGE_KOREAN = 1;
	
	/**
	 * Values stored under TAG_TEMP_UNIT; only FAHRENHEIT changes formatting, and any other stored
	 * value is shown as Celsius.
	 */
	public static final int TEMP_UNIT_CELSIUS = 0;
	public static final int TEMP_UNIT_FAHRENHEIT = 1;
	
	/**
	 * Number of indoor units copied into each main and indoor snapshot, indexes 0 to 11; the
	 * graphs sample unit 0 only.
	 */
	public static final int INDOOR_COUNT = 12;
	
	public static final String UNIT_TEMP_C = " ℃";	
	public static final String UNIT_TEMP_F = " ℉";
	public static final String UNIT_RPM = " Rpm"; 
	public static final String UNIT_TIME = " S";
	public static final String UNIT_FREQ = " Hz"; 
	public static final String UNIT_VOLTAGE = " V";
	public static final String UNIT_CURRENT = " A";
	public static final String UNIT_PULSE = " Pulse";
	
	public static final String TAG_DEBUG = "DEBUG";
	public static final String TAG_LANGUAGE = "Language";
	public static final String TAG_TEMP_UNIT = "TempUnit";
	public static final String TAG_ERROR_CODE = "ErrorCode";
	
	// 실내기 온도 그래프 인덱스.
	public static final int IN_ROOM_TEMP = 0;
	public static final int IN_PIPE_IN_TEMP = 1;
	public static final int IN_PIPE_MID_TEMP = 2;
	public static final int IN_PIPE_OUT_TEMP = 3;
	
	// 실외기 온도 그래프 인덱스.
	public static final int OUT_DISCHARGE_TEMP = 0;
	public static final int OUT_SUCTION_TEMP = 1;
	public static final int OUT_PIPE_MID_TEMP = 2;
	public static final int OUT_PIPE_OUT_TEMP = 3;
	public static final int OUT_AIR_TEMP = 4;
	public static final int OUT_FREQUENCY = 5;
	
	// 실외기 전기그래프 인덱스.
	public static final int ELEC_CURRENT = 0;
	public static final int ELEC_VOLTAGE = 1;
	
	public static final int ACTIVITY_RESULT_FILE_SAVE = 1;
	public static final int ACTIVITY_RESULT_SETTING = 2;
	public static final int ACTIVITY_RESULT_DEVICE_SCAN = 3;
	public static final int ACTIVITY_RESULT_FILE_EXPLORE = 4;
	public static final int ACTIVITY_RESULT_TSG = 5;
	
	public static final int MENU_FILE = 1;
	public static final int MENU_VIEW = 2;
	public static final int MENU_HELP = 3;
	
	public static final int SUB_MENU_SAVE_START = 11;
	public static final int SUB_MENU_SAVE_STOP = 12;
	public static final int SUB_MENU_EXIT = 13;
	public static final int SUB_MENU_MAIN_INFO = 14;
	public static final int SUB_MENU_OUTDOOR_INFO = 15;
	public static final int SUB_MENU_INDOOR_INFO = 16;
	public static final int SUB_MENU_GRAPH = 17;
	public static final int SUB_MENU_TSG = 18;
	
	/**
	 * Codes placed in Message.what: RECEIVED_DATA, CONNECT_FAIL and CONNECT_LOST are handled by
	 * m_handlerBluetoothManager, while the UI_UPDATE codes are posted by ThreadUiUpdate to a
	 * screen's handler.
	 */
	public static final int MESSAGE_PAIRED_DEVICE = 1;
	public static final int MESSAGE_DISCOVERY_DEVICE = 2;
	public static final int MESSAGE_DISCOVERY_FINISH = 3;
	public static final int MESSAGE_BLUETOOTH_TURN_ON = 4;
	public static final int MESSAGE_BLUETOOTH_CONNECT_FAIL = 5;
	public static final int MESSAGE_BLUETOOTH_CONNECT_LOST = 6;
	/**
	 * For this code the message's obj must be the received byte array and arg2 its valid length.
	 */
	public static final int MESSAGE_RECEIVED_DATA = 11;
	public static final int MESSAGE_UI_UPDATE_MAIN_INFO = 13;
	public static final int MESSAGE_UI_UPDATE_OUTDOOR_INFO = 14;
	public static final int MESSAGE_UI_UPDATE_INDOOR_INFO = 15;
	public static final int MESSAGE_UI_UPDATE_GRAPH_INFO = 16;
	public static final int MESSAGE_UI_UPDATE_STOP = 17;
	public static final int MESSAGE_TOAST = 99;
	public static final String TOAST = "toast";
	
	private BluetoothManager m_bluetoothManager;
	private ThreadUiUpdate m_threadUiUpdate;
	
	/**
	 * Guards initBluetoothManager so that only one manager is created until onDestroyBluetooth or
	 * clear resets it.
	 */
	private boolean m_bInitBluetoothManager = false;
	private BluetoothDevice m_bluetoothDevice = null;
	/**
	 * Static so the static getTemperatureToString can read it; it changes only when getTempUnit
	 * reads the preferences, not when setTempUnit stores a value, so it starts as Celsius.
	 */
	private static int m_nTempUnit = TEMP_UNIT_CELSIUS;
	private int m_modeUiUpdate = UI_UPDATE_NONE;
	
	/**
	 * Copied into the alarm title of every snapshot; it also decides whether each full tick writes
	 * a CSV line.
	 */
	public boolean m_bStateFileSave = false;
	public boolean m_bStateCheck = false;
	/**
	 * Set true on every received packet and false on a connect failure or lost connection.
	 */
	public boolean m_bStateRx = false;
	
	public ProtocolLGPMV m_protocol = new ProtocolLGPMV();
	
	/**
	 * True only while addCSVData builds and writes a line.
	 */
	public boolean m_isWriting = false;
	
	/**
	 * Graph histories filled by ThreadUiUpdate; the lists and the order of their series stay
	 * fixed, and only each series' mData grows and is trimmed.
	 */
	public LinkedList<DataSeries> mSeriesInTemp = null;
	public LinkedList<DataSeries> mSeriesOutTemp = null;
	public LinkedList<DataSeries> mSeriesElec = null;
	
	/**
	 * Log stream set by setFileStram; CSV lines are written only while it is non-null and
	 * m_bStateFileSave is true.
	 */
	private FileOutputStream m_fos = null;
	
	public CommonResource()
	{
		mSeriesInTemp = new LinkedList<DataSeries>();
		mSeriesOutTemp = new LinkedList<DataSeries>();
		mSeriesElec = new LinkedList<DataSeries>();
		
		// Insertion order sets each series' index. It must match the IN_*, OUT_* and ELEC_*
		// constants.
		mSeriesInTemp.addLast(new DataSeries("Room Temp", -4637382, 0));
		mSeriesInTemp.addLast(new DataSeries("Pipe in Temp", -7228344, 0));
		mSeriesInTemp.addLast(new DataSeries("Pipe mid Temp", -9153383, 0));
		mSeriesInTemp.addLast(new DataSeries("Pipe out Temp", -13918531, 0));
		
		mSeriesOutTemp.addLast(new DataSeries("Discharge Temp", -7228344, 0));
		mSeriesOutTemp.addLast(new DataSeries("Suction Temp", -9153383, 0));
		mSeriesOutTemp.addLast(new DataSeries("Pipe mid Temp", -13918531, 0));
		mSeriesOutTemp.addLast(new DataSeries("Pipe out Temp", -14394984, 0));
		mSeriesOutTemp.addLast(new DataSeries("Out air Temp", -2789349, 0));
		mSeriesOutTemp.addLast(new DataSeries("Frequency", -7231540, 1));
		
		mSeriesElec.addLast(new DataSeries("Current", -13918531, 0));
		mSeriesElec.addLast(new DataSeries("Voltage", -9153383, 1));
	}
	
	public void setFileStram(FileOutputStream fos)
	{
		m_fos = fos;
	}
	public FileOutputStream getFilestream()
	{
		return m_fos;
	}
	
	public void setStateFileSave(boolean bFileSave)
	{
		m_bStateFileSave = bFileSave;
	}
	
	public boolean getStateFileSave()
	{
		return m_bStateFileSave;
	}
	
	public void setStateCheck(boolean bCheck)
	{
		m_bStateCheck = bCheck;
	}
	
	public boolean getStateCheck()
	{
		return m_bStateCheck;
	}
	
	// 픽셀 값을 dp 값으로 변환.
	public int getDP(int pixel)
	{
		// Divides by the display density and truncates toward zero: 300 px at density 2.0 gives
		// 150, and 3 px gives 1.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		return (int)(pixel / density);
	}
	
	// dp 값을 픽셀 값으로 변환.
	public int getPixel(int dp)
	{
		// Multiplies and truncates: 10 dp at density 1.5 gives 15, and 3 dp gives 4 (4.5 cut
		// down).
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		return (int)(dp * density);
	}
	
	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj)
	{
		// A null handler drops the message with no error, so callers may pass a handler that is
		// not yet set.
		if(handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
	
	public static void Debug(String str)
	{
		Log.d(TAG_DEBUG, str);
	}
	
	/**
	 * Must be called before initBluetoothManager, which hands this device to the new manager; a
	 * later call has no effect on a manager already built.
	 */
	public void setBluetoothDevice(BluetoothDevice bluetoothDevice)
	{
		m_bluetoothDevice = bluetoothDevice;
	}
	
	/**
	 * All settings share the private preferences file named LGPMV, and commit writes them on the
	 * calling thread before returning.
	 */
	public void setLanguage(int nLanguage)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(TAG_LANGUAGE, nLanguage);
		editor.commit();
	}
	
	public void setTempUnit(int nUnit)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(TAG_TEMP_UNIT, nUnit);
		editor.commit();
	}
	
	/**
	 * Defaults to English when nothing is saved; the connection toasts use the Korean strings only
	 * for LANGUAGE_KOREAN.
	 */
	public int getLanguage()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(TAG_LANGUAGE, LANGUAGE_ENGLISH);
	}
	
	/**
	 * Besides returning the saved unit, this refreshes the static m_nTempUnit that
	 * getTemperatureToString and getTemp read.
	 */
	public int getTempUnit()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		m_nTempUnit = sharedPreferences.getInt(TAG_TEMP_UNIT, TEMP_UNIT_CELSIUS);
		return m_nTempUnit;
	}
	
	/**
	 * Only stores the value; a running thread keeps its own copy of the mode given to
	 * setUiUpdateThread.
	 */
	public void setUiUpdateMode(int nMode)
	{
		m_modeUiUpdate = nMode;
	}
	
	public int getUiUpdateMode()
	{
		return m_modeUiUpdate;
	}
	
	/**
	 * The first call creates the manager with the stored device and this class's Bluetooth
	 * handler; later calls do nothing until the guard is cleared.
	 */
	public void initBluetoothManager()
	{
		if(!m_bInitBluetoothManager)
		{
			m_bInitBluetoothManager = true;
			m_bluetoothManager = new BluetoothManager(m_handlerBluetoothManager, m_bluetoothDevice, getApplicationContext());
		}
	}
	
	/**
	 * Clears the guard first so that the next initBluetoothManager builds a fresh manager after a
	 * failed connection.
	 */
	private void onDestroyBluetooth()
	{
		m_bInitBluetoothManager = false;
		if(m_bluetoothManager != null)
		{
			m_bluetoothManager.onDestory();
			m_bluetoothManager = null;
		}
	}
	
	public void setUiUpdateThread(Handler handler, int nMode)
	{
		// Cancelling only sets the old thread's mode to NONE, so that thread leaves its loop once
		// its current tick and sleep finish.
		if(m_threadUiUpdate != null)
		{
			m_threadUiUpdate.cancel();
			m_threadUiUpdate = null;
		}
		m_threadUiUpdate = new ThreadUiUpdate(handler, nMode);		
		// Daemon so it never keeps the process alive.
		m_threadUiUpdate.setDaemon(true);
	    m_threadUiUpdate.start();
	}
	
	/**
	 * Reads the cached unit. For Fahrenheit, 25.0 becomes 25 * 1.8 + 32 = 77, rounded to a whole
	 * number and shown as "77.0 ℉"; for Celsius, 25.5 is shown unchanged as "25.5 ℃".
	 */
	public static String getTemperatureToString(float f)
	{
		String str = null;
		if(m_nTempUnit == CommonResource.TEMP_UNIT_FAHRENHEIT)
		{
			float ftemp = Math.round((float)(f * 1.8 + 32.0));
			str = String.valueOf(ftemp) + CommonResource.UNIT_TEMP_F;
		}
		else
		{
			str = String.valueOf(f) + CommonResource.UNIT_TEMP_C;
		}
		return str;
	}
	
	/**
	 * Same conversion as getTemperatureToString, but it returns the number for the graph series;
	 * Celsius values pass through unrounded.
	 */
	private float getTemp(float f)
	{
		float ftemp = f;
		if(m_nTempUnit == CommonResource.TEMP_UNIT_FAHRENHEIT)
		{
			ftemp = Math.round((float)(ftemp * 1.8 + 32.0));
		}
		return ftemp;
	}
	
	/**
	 * Stops the UI thread, tells the Bluetooth manager to shut down and clears the guard so that
	 * initBluetoothManager can build another.
	 */
	public void clear()
	{
		if(m_threadUiUpdate != null)
		{
			m_threadUiUpdate.cancel();
			m_threadUiUpdate = null;
		}
		
		if(m_bluetoothManager != null)
		{
			m_bluetoothManager.onDestory();
			m_bInitBluetoothManager = false;
		}
	}
	
	public boolean getStateSdCard()
	{
		// True only for MEDIA_MOUNTED; read-only or absent storage reports false.
		boolean bState = false;
		String str = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(str))
		{
			bState = true;
		}
		return bState;
	}
	
	/**
	 * Polling loop that turns the shared m_protocol state into graph samples and screen snapshots;
	 * its own m_modeUiUpdate hides the outer field of the same name.
	 */
	private class ThreadUiUpdate extends Thread
	{
		private Handler m_handler;
		private int m_modeUiUpdate;
		
		public ThreadUiUpdate(Handler handler, int nMode)
		{
			m_handler = handler;
			m_modeUiUpdate = nMode;
		}
		
		public void run()
		{
			// Runs until cancel sets the mode to NONE; the mode is checked only between ticks.
			while(m_modeUiUpdate != UI_UPDATE_NONE)
			{
				// No samples are taken until the Bluetooth handler has seen page 12 and then page
				// 0, so the graphs hold no values from a partial pass.
				if(isGetFullData == true)
				{
					// The indoor graphs track indoor unit 0 only. Temperatures go through getTemp
					// and follow the cached unit, while frequency, current and voltage below are
					// stored as read.
					mSeriesInTemp.get(IN_ROOM_TEMP).mData.addLast(getTemp(m_protocol.getIndoorAirTemp(0)));
					mSeriesInTemp.get(IN_PIPE_IN_TEMP).mData.addLast(getTemp(m_protocol.getIndoorPipeInTemp(0)));
					mSeriesInTemp.get(IN_PIPE_MID_TEMP).mData.addLast(getTemp(m_protocol.getIndoorPipeMidTemp(0)));
					mSeriesInTemp.get(IN_PIPE_OUT_TEMP).mData.addLast(getTemp(m_protocol.getIndoorPipeExitTemp(0)));
					
					mSeriesOutTemp.get(OUT_DISCHARGE_TEMP).mData.add(getTemp(m_protocol.getCurrentTd()));
					mSeriesOutTemp.get(OUT_SUCTION_TEMP).mData.add(getTemp(m_protocol.getInvSuctionTemp()));
					mSeriesOutTemp.get(OUT_PIPE_MID_TEMP).mData.add(getTemp(m_protocol.getCondMidTemp()));
					mSeriesOutTemp.get(OUT_PIPE_OUT_TEMP).mData.add(getTemp(m_protocol.getCondOutTemp()));
					mSeriesOutTemp.get(OUT_AIR_TEMP).mData.add(getTemp(m_protocol.getOutdoorAirTemp()));
					mSeriesOutTemp.get(OUT_FREQUENCY).mData.add(m_protocol.getInvCurrentFreq());
					
					mSeriesElec.get(ELEC_CURRENT).mData.add(m_protocol.getInputCurrent());
					mSeriesElec.get(ELEC_VOLTAGE).mData.add(m_protocol.getInputVoltage());
					
					// 그래프 데이터 최대 개수 유지.
					if(mSeriesInTemp.get(IN_ROOM_TEMP).mData.size() > 10000)
					{
						// Every series gets exactly one value per full tick, so checking the
						// room-temperature size is enough, and removing one value from each keeps
						// all series the same length. At one tick per second, the 10000 cap holds
						// about 2.8 hours or more.
						mSeriesInTemp.get(IN_ROOM_TEMP).mData.removeFirst();
						mSeriesInTemp.get(IN_PIPE_IN_TEMP).mData.removeFirst();
						mSeriesInTemp.get(IN_PIPE_MID_TEMP).mData.removeFirst();
						mSeriesInTemp.get(IN_PIPE_OUT_TEMP).mData.removeFirst();
						
						mSeriesOutTemp.get(OUT_DISCHARGE_TEMP).mData.removeFirst();
						mSeriesOutTemp.get(OUT_SUCTION_TEMP).mData.removeFirst();
						mSeriesOutTemp.get(OUT_PIPE_MID_TEMP).mData.removeFirst();
						mSeriesOutTemp.get(OUT_PIPE_OUT_TEMP).mData.removeFirst();
						mSeriesOutTemp.get(OUT_AIR_TEMP).mData.removeFirst();
						mSeriesOutTemp.get(OUT_FREQUENCY).mData.removeFirst();
						
						mSeriesElec.get(ELEC_CURRENT).mData.removeFirst();
						mSeriesElec.get(ELEC_VOLTAGE).mData.removeFirst();						
					}
					if(m_bStateFileSave)
					{
						// Logs only on full ticks, so at most one line per tick.
						addCSVData();
					}
				}
				// Runs whether or not full data has arrived. Each mode builds a fresh snapshot
				// object every tick and does not touch it after sending, so the receiving screen
				// alone holds it.
				switch(m_modeUiUpdate)
				{
				case UI_UPDATE_MAIN_INFO:
					DataMainInfo mainInfo = new DataMainInfo();
					mainInfo.m_alarmTitle.m_bSave = m_bStateFileSave;
					mainInfo.m_alarmTitle.m_bCheck = m_bStateCheck;
					mainInfo.m_alarmTitle.m_bRx = m_bStateRx;
					
					mainInfo.m_wOutdoorFreq = m_protocol.getInvCurrentFreq();
					mainInfo.m_wOutdoorFan = m_protocol.getRpmFan1();
					mainInfo.m_fOutdoorPipeTemp = m_protocol.getCondMidTemp();
					mainInfo.m_fAirTemp = m_protocol.getOutdoorAirTemp();
					mainInfo.m_wMainLEV = m_protocol.getMainLev();
					
					// The snapshot's m_infoIndoor array must have at least INDOOR_COUNT entries,
					// each already created, since the loop writes fields of entries 0 to 11.
					for(int i = 0; i < INDOOR_COUNT; i++)
					{
						mainInfo.m_infoIndoor[i].m_wEEV = m_protocol.getIndoorLEV(i);
						mainInfo.m_infoIndoor[i].m_fRoomTemp = m_protocol.getIndoorAirTemp(i);
						mainInfo.m_infoIndoor[i].m_fPipeMidTemp = m_protocol.getIndoorPipeMidTemp(i);
						mainInfo.m_infoIndoor[i].m_wFanState = m_protocol.getIndoorFan(i);
						mainInfo.m_infoIndoor[i].m_wCapacity = m_protocol.getIndoorCapacity(i);
						mainInfo.m_infoIndoor[i].m_wOperationMode = m_protocol.getIndoorOperationMode(i);
						mainInfo.m_infoIndoor[i].m_wRemMode = m_protocol.getIndoorRemMode(i);
						mainInfo.m_infoIndoor[i].m_wThmMode = m_protocol.getIndoorThmMode(i);
					}
					mainInfo.m_wDefrostMode = m_protocol.getDefrost();
					mainInfo.m_wErrorCode = m_protocol.getErrorCode();
					mainInfo.m_wFreqLimit = m_protocol.getMaxStep();
					mainInfo.m_wFreqLimitReason = m_protocol.getMaxLimitReason();
					mainInfo.m_fOutdoorDisTemp = m_protocol.getInvTd();
					Message mainMsg = m_handler.obtainMessage();
					mainMsg.what = CommonResource.MESSAGE_UI_UPDATE_MAIN_INFO;
					mainMsg.obj = mainInfo;
					m_handler.sendMessage(mainMsg);
					break;
				case UI_UPDATE_OUTDOOR_INFO:
					DataOutdoorInfo outdoorInfo = new DataOutdoorInfo();
					outdoorInfo.m_alarmTitle.m_bSave = m_bStateFileSave;
					outdoorInfo.m_alarmTitle.m_bCheck = m_bStateCheck;
					outdoorInfo.m_alarmTitle.m_bRx = m_bStateRx;
					outdoorInfo.m_infoComponent.m_wCompFreqTarget = m_protocol.getInvTargetFreq();
					outdoorInfo.m_infoComponent.m_wCompFreqCurrent = m_protocol.getInvCurrentFreq();
					outdoorInfo.m_infoComponent.m_wFanRpmTarget01 = m_protocol.getRpmTargetFan1();
					outdoorInfo.m_infoComponent.m_wFanRpmCurrent01 = m_protocol.getRpmFan1();
					outdoorInfo.m_infoComponent.m_wFanRpmTarget02 = m_protocol.getRpmTargetFan2();
					outdoorInfo.m_infoComponent.m_wFanRpmCurrent02 = m_protocol.getRpmFan2();
					outdoorInfo.m_infoComponent.m_wDcLinkTarget = m_protocol.getDcLinkTargetVoltage();
					outdoorInfo.m_infoComponent.m_wDcLintCurrent = m_protocol.getDcLinkCurrentVoltage();
					outdoorInfo.m_infoComponent.m_wInputElecCurrent = m_protocol.getInputCurrent();
					outdoorInfo.m_infoComponent.m_wInputVoltage = m_protocol.getInputVoltage();
					outdoorInfo.m_infoComponent.m_wRestartTimer = m_protocol.getRestartTimer();
					outdoorInfo.m_infoComponent.m_wCompOperationMode = m_protocol.getCompOperationMode();
					outdoorInfo.m_infoComponent.m_wEevMode = m_protocol.getEevMode();
					outdoorInfo.m_infoComponent.m_wMainLEV = m_protocol.getMainLev();
					
					outdoorInfo.m_infoTemp.m_fInvTdTarget = m_protocol.getTargetTd();
					outdoorInfo.m_infoTemp.m_fInvTdCurrent = m_protocol.getCurrentTd();
					outdoorInfo.m_infoTemp.m_fInvTin = m_protocol.getInvSuctionTemp();
					outdoorInfo.m_infoTemp.m_fInvTout = m_protocol.getInvTd();
					outdoorInfo.m_infoTemp.m_fPipeMidTemp = m_protocol.getCondMidTemp();
					outdoorInfo.m_infoTemp.m_fPipeOutTemp = m_protocol.getCondOutTemp();
					outdoorInfo.m_infoTemp.m_fHeatsinkTemp = m_protocol.getInvHeatsinkTemp();
					outdoorInfo.m_infoTemp.m_fOutAirTemp = m_protocol.getOutdoorAirTemp();
					Message outdoorMsg = m_handler.obtainMessage();
					outdoorMsg.what = CommonResource.MESSAGE_UI_UPDATE_OUTDOOR_INFO;
					outdoorMsg.obj = outdoorInfo;
					m_handler.sendMessage(outdoorMsg);
					break;
				case UI_UPDATE_INDOOR_INFO:
					DataIndoorInfo indoorInfo = new DataIndoorInfo();
					indoorInfo.m_alarmTitle.m_bSave = m_bStateFileSave;
					indoorInfo.m_alarmTitle.m_bCheck = m_bStateCheck;
					indoorInfo.m_alarmTitle.m_bRx = m_bStateRx;
					
					for(int i = 0; i < INDOOR_COUNT; i++)
					{
						indoorInfo.m_infoIndoor[i].m_wCapacity = m_protocol.getIndoorCapacity(i);
						indoorInfo.m_infoIndoor[i].m_wOperationMode = m_protocol.getIndoorOperationMode(i);
						indoorInfo.m_infoIndoor[i].m_wRemMode = m_protocol.getIndoorRemMode(i);
						indoorInfo.m_infoIndoor[i].m_wThmMode = m_protocol.getIndoorThmMode(i);
						indoorInfo.m_infoIndoor[i].m_wFanState = m_protocol.getIndoorFan(i);
						indoorInfo.m_infoIndoor[i].m_wEEV = m_protocol.getIndoorLEV(i);
						indoorInfo.m_infoIndoor[i].m_fRoomTemp = m_protocol.getIndoorAirTemp(i);
						indoorInfo.m_infoIndoor[i].m_fPipeInTemp = m_protocol.getIndoorPipeInTemp(i);
						indoorInfo.m_infoIndoor[i].m_fPipeMidTemp = m_protocol.getIndoorPipeMidTemp(i);
						indoorInfo.m_infoIndoor[i].m_fPipeOutTemp = m_protocol.getIndoorPipeExitTemp(i);
					}
					Message indoorMsg = m_handler.obtainMessage();
					indoorMsg.what = CommonResource.MESSAGE_UI_UPDATE_INDOOR_INFO;
					indoorMsg.obj = indoorInfo;
					m_handler.sendMessage(indoorMsg);
					break;
				case UI_UPDATE_GRAPH_INFO:
					Message graphMsg = m_handler.obtainMessage();
					// The graph message carries no object; the receiver gets only the signal, and
					// the sampled values stay in the shared series lists.
					graphMsg.what = CommonResource.MESSAGE_UI_UPDATE_GRAPH_INFO;
					m_handler.sendMessage(graphMsg);
					break;
				}
				try
				{
					// An interrupt only logs and the loop goes on; only cancel ends it.
					Thread.sleep(TIME_UI_UPDATE);
				}
				catch(InterruptedException e)
				{
					Log.d(TAG_DEBUG, "ERROR THREAD SLEEP");
				}
			}
			Log.d(TAG_DEBUG, "Terminated UiUpdate Thread");
		}
		
		/**
		 * Lets the Bluetooth handler tell the current screen to stop refreshing after a connect
		 * failure.
		 */
		public void sendMessageUiUpdateStop()
		{
			m_handler.sendEmptyMessage(MESSAGE_UI_UPDATE_STOP);
		}
		
		public void cancel()
		{
			m_modeUiUpdate = UI_UPDATE_NONE;
		}
	}
	
	/**
	 * Stored under FitMode in the same LGPMV preferences file, where loadFitMode reads it back.
	 */
	public void saveFitMode(int fitMode)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("FitMode", fitMode);
		editor.commit();
	}
	
	public int loadFitMode()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("LGPMV", Context.MODE_PRIVATE);
		// Fit mode defaults to manual when none has been saved.
		return sharedPreferences.getInt("FitMode", ImgViewTouch.MODE_FIT_MANUAL);
	}
	
	private void addCSVData()
	{
		// CSV 구분 문자열.
		// 데이터 구분자.
		// 날짜, 시간(시:분:초), S xx xx xx xx ...(Stream Data)
		// 시리얼 구분 문자 : 'S'
		// 각 데이터는 2byte HexaDecimal 문자로 변환.
		String strDelim = "S";	
		if(m_fos != null)
		{
			// The flag is reset even when the write fails, because the IOException is caught
			// before that line.
			m_isWriting = true;
			SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
			Date currTime = new Date(System.currentTimeMillis());
			String dateString = fmtDate.format(currTime);
			String timeString = fmtTime.format(currTime);
			StringBuffer tempStr = new StringBuffer(2048);
			
			tempStr.append(dateString);
			tempStr.append("," + timeString);
			// 221 bytes form 13 blocks of 17. Each field takes the first 16 bytes of its block, so
			// field 2 covers offsets 34 to 49, and byte 16 of each block is not written.
			byte buffer[] = new byte[221];
			m_protocol.getFullData(buffer);
			for(int i = 0; i < 13; i++)
			{
				tempStr.append("," + strDelim);
				for(int j = 0; j < 16; j++)
				{
					// %02X turns a negative byte into its unsigned value, so -1 prints as FF and
					// 10 as 0A.
					tempStr.append(String.format("%02X", buffer[i * 17 + j]));
				}
				if(i == (13 - 1))
				{
					// CRLF ends the line only after the thirteenth field, so each call writes
					// exactly one line.
					tempStr.append("\r\n");
				}
			}
			
			try {
				if(m_fos != null)
				{
					// Encoded with the KSC5601 charset; on a write error the trace is printed, the
					// line is lost and sampling goes on.
					m_fos.write(tempStr.toString().getBytes("KSC5601"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_isWriting = false;
		}
	}
	
	/**
	 * isGetFirstData latches when page 12 arrives, and isGetFullData latches on the next page 0
	 * after that; nothing in this class resets either flag.
	 */
	private boolean isGetFirstData = false;
	private boolean isGetFullData = false;
	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the
	 * Application and handles the Bluetooth manager's messages there.
	 */
	private Handler m_handlerBluetoothManager = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MESSAGE_RECEIVED_DATA :
				int nLength = msg.arg2;
				m_bStateRx = true;
				byte []byteBuffer = (byte [])msg.obj;
				// setPageData decodes the packet into m_protocol and returns a page number; a
				// non-negative result triggers requestPage with that number, and a negative one
				// skips the request.
				int nPageNumber = m_protocol.setPageData(byteBuffer, nLength);
				
				if(nPageNumber >= 0) 
				{
					m_bluetoothManager.requestPage(nPageNumber);  
					if(nPageNumber == 12)
					{
						isGetFirstData = true;
					}
				}
				// Page 0 counts as full data only after page 12 has been seen, so a pass that
				// starts partway through is not treated as complete.
				if(isGetFirstData)
				{
					if(nPageNumber == 0)
					{
						isGetFullData = true;
					}
				}
				break;
			case MESSAGE_BLUETOOTH_CONNECT_FAIL :
				m_bStateRx = false;
				// Drops the manager so that a retry through initBluetoothManager builds a fresh
				// one; the toast text follows the saved language.
				onDestroyBluetooth();
				String msgConnFail = "";
				if(getLanguage() == LANGUAGE_KOREAN)
				{
					msgConnFail = getResources().getString(R.string.kr_message_connection_failed);	
				}
				else
				{
					msgConnFail = getResources().getString(R.string.en_message_connection_failed);	
				}
				Toast.makeText(getApplicationContext(), msgConnFail, Toast.LENGTH_SHORT).show();
										
				// Goes through the current m_threadUiUpdate, so setUiUpdateThread must have
				// started one before a connect failure can be reported here.
				m_threadUiUpdate.sendMessageUiUpdateStop();
				break;
			case MESSAGE_BLUETOOTH_CONNECT_LOST :
				// Unlike a connect failure, a lost connection keeps the manager and the UI thread;
				// only the Rx flag changes and a toast is shown.
				m_bStateRx = false;
				String msg_conn_lost = "";
				if(getLanguage() == LANGUAGE_KOREAN)
				{
					msg_conn_lost = getResources().getString(R.string.kr_message_connection_lost);	
				}
				else
				{
					msg_conn_lost = getResources().getString(R.string.en_message_connection_lost);
				}
				Toast.makeText(getApplicationContext(), msg_conn_lost, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
