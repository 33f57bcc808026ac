/*
 * Shows live readings for an outdoor unit and one selected indoor unit, and keeps them current
 * from messages sent to m_handler. onCreate inflates the body layout, sets the item titles in the
 * current language, blanks the values, builds the reason tables, and registers m_handler with
 * m_commRes for main-info updates. Each update message carries a DataMainInfo, which
 * UiUpdateMainInfo writes into the text views, the alarm images and the error-code button. The
 * spinner only stores which indoor entry later updates read. A stop message clears m_commRes and
 * returns to ActivityMain, and the error button opens ActivityTSG with the last error code.
 */
package com.zaldanor.LGPMV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldanor.Data.DataMainInfo;

/**
 * Fills in the four layout hooks of ActivityBaseInfo and uses its m_commRes, UiUpdateTitle and
 * m_strOperationMode, so these must be ready before onCreate calls the hooks.
 */
public class ActivityMainInfo extends ActivityBaseInfo {
	
	/**
	 * Index into DataMainInfo.m_infoIndoor for every per-indoor reading; it starts at 0 and only
	 * the spinner changes it.
	 */
	private int		m_indexIndoor;
	/**
	 * The order must match the TITLE_* constants, which setLanguageForTitle uses. Inserting an id
	 * shifts every later title.
	 */
	private int[] m_resourceIdOfTextViewItemTitle = { R.id.textView_MainInfo_TitleOutdoorPipeTemp,
																										R.id.textView_MainInfo_TitleOutdoorFan,
																										R.id.textView_MainInfo_TitleEEV,
																										R.id.textView_MainInfo_TitleFreq,
																										R.id.textView_MainInfo_TitleIndoorTemp,
																										R.id.textView_MainInfo_TitleIndoorFan,
																										R.id.textView_MainInfo_TitleIndoorPipeTemp,
																										R.id.textView_MainInfo_TitleIndoorCapacity,
																										R.id.textView_MainInfo_TitleOperationMode,
																										R.id.textView_MainInfo_TitleRemMode,
																										R.id.textView_MainInfo_TitleThmMode,
																										R.id.textView_MainInfo_TitleDefrostMode,
																										R.id.textView_MainInfo_TitleErrorCode,
																										R.id.textView_MainInfo_TitleFreqLimit,
																										R.id.textView_MainInfo_TitleAirTemp,
																										R.id.textView_MainInfo_TitleOutdoorDisTemp};
	/**
	 * Positions in m_resourceIdOfTextViewItemTitle, used only to pick which title gets which
	 * string; they are not positions in the value array.
	 */
	private static final int TITLE_OUTDOOR_PIPE_TEMP		= 0;
	private static final int TITLE_OUTDOOR_FAN					= 1;
	private static final int TITLE_OUTDOOR_EEV							= 2;
	private static final int TITLE_OUTDOOR_FREQ						= 3;
	
	private static final int TITLE_INDOOR_TEMP							= 4;
	private static final int TITLE_INDOOR_FAN						= 5;
	private static final int TITLE_INDOOR_PIPE_TEMP			= 6;
	private static final int TITLE_INDOOR_CAPACITY					= 7;
	private static final int TITLE_INDOOR_OPERATION_MODE		= 8;
	private static final int TITLE_REM_MODE									= 9;
	private static final int TITLE_THM_MODE									= 10;
	
	private static final int TITLE_DEFROST_MODE					= 11;
	private static final int TITLE_ERROR_CODE		= 12;
	private static final int TITLE_FREQ_LIMIT							= 13;
	private static final int TITLE_AIR_TEMP							= 14;
	private static final int TITLE_OUTDOOR_DIS_TEMP					= 15;
	
	
	/**
	 * Ids of the three on/off mode indicators, in the order given by the IMAGE_* constants below.
	 */
	private int[] m_resourceIdOfImageViewItemAlarm = {	R.id.imageView_MainInfo_RemMode,
																													R.id.imageView_MainInfo_ThmMode,
																													R.id.imageView_MainInfo_DefrostMode };
	/**
	 * Indexes into m_imageViewModeAlarm; each one must match the position of its id in
	 * m_resourceIdOfImageViewItemAlarm.
	 */
	private static final int IMAGE_REM_MODE = 0;
	private static final int IMAGE_THM_MODE	= 1;
	private static final int IMAGE_DEFROST_MODE = 2;
	
	
	/**
	 * The value views are ordered differently from the titles and have no entries for the three
	 * mode indicators or the error code, which use images and a button; keep this order in line
	 * with the VALUE_* constants.
	 */
	private int[] m_resourceIdOfTextViewItemValue = { R.id.textView_MainInfo_ValueOutdoorPipeTemp,
																										R.id.textView_MainInfo_ValueOutdoorFan,
																										R.id.textView_MainInfo_ValueEEV,
																										R.id.textView_MainInfo_ValueFreq,
																										R.id.textView_MainInfo_ValueIndoorTemp,
																										R.id.textView_MainInfo_ValueIndoorFan,
																										R.id.textView_MainInfo_ValueIndoorPipeTemp,
																										R.id.textView_MainInfo_ValueIndoorCapacity,
																										R.id.textView_MainInfo_ValueOperationMode,
																										R.id.textView_MainInfo_ValueFreqLimit,
																										R.id.textView_MainInfo_ValueAirTemp,
																										R.id.textView_MainInfo_ValueOutdoorDisTemp };
	/**
	 * Indexes into m_textViewItemValue, for example VALUE_FREQ_LIMIT is 9 here while the matching
	 * title is 13.
	 */
	private static final int VALUE_OUTDOOR_PIPE_TEMP	= 0;
	private static final int VALUE_OUTDOOR_FAN	= 1;
	private static final int VALUE_OUTDOOR_EEV	= 2;
	private static final int VALUE_OUTDOOR_FREQ	= 3;
	
	private static final int VALUE_INDOOR_TEMP				= 4;
	private static final int VALUE_INDOOR_FAN	= 5;
	private static final int VALUE_INDOOR_PIPE_TEMP	= 6;
	private static final int VALUE_INDOOR_CAPACITY				= 7;
	private static final int VALUE_INDOOR_OPERATION_MODE				= 8;
	private static final int VALUE_FREQ_LIMIT	= 9;
	private static final int VALUE_AIR_TEMP	= 10;
	private static final int VALUE_OUTDOOR_DIS_TEMP	= 11;
	

	/**
	 * Root of the inflated info_main layout; it is placed in the container's body frame, which is
	 * why findViewById on the activity can reach its children afterwards.
	 */
	private LinearLayout				m_linearLayoutMainInfo;

	/**
	 * Filled by initItemValue and written on every update; the index of each view comes from the
	 * VALUE_* constants.
	 */
	private TextView[]				m_textViewItemValue;
	private ImageView[]				m_imageViewModeAlarm;
	/**
	 * Shows the error code and its count; tapping it opens ActivityTSG for m_error_code.
	 */
	private Button			m_btnErrorCode;
	/**
	 * Picks the indoor unit to show; its position becomes m_indexIndoor.
	 */
	private Spinner		m_spinnerIndoorNumber;
	private ArrayAdapter<CharSequence> m_adapter;

	/**
	 * Display text for each frequency-limit reason code, indexed by the code itself.
	 */
	private String[] m_freqLimitReason;
	/**
	 * Message per error code, indexed by the code; codes without a message hold "Unknown error".
	 */
	private String[]	m_errorReason;
	
	/**
	 * Last error code received, which the button click passes on; it is 0 until the first update
	 * arrives.
	 */
	private int m_error_code;

	/**
	 * Builds the screen, registers for updates and fills both reason tables in the current
	 * language.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_container);
		
		m_indexIndoor = 0;
		
		Log.d(CommonResource.TAG_DEBUG, "onCreate");
		
		// initLayout must run first: it adds the inflated views to the window, and the next two
		// calls find their views through the activity.
		initLayout();
		setLanguageForTitle();
		initItem();
		m_commRes.setUiUpdateMode(CommonResource.UI_UPDATE_MAIN_INFO);
		m_commRes.initBluetoothManager();
		// The handler is registered last, once every view array it writes to has been filled.
		m_commRes.setUiUpdateThread(m_handler, CommonResource.UI_UPDATE_MAIN_INFO);
		
		// Entries 0..14 match the frequency-limit reason codes; UiUpdateMainInfo shows any other
		// reason code as its number. Messages sent to m_handler are handled on this thread
		// only after onCreate returns, so both tables are filled before the first update reads
		// them.
		m_freqLimitReason = new String[15];
    m_errorReason = new String[74];
    
    // Each entry starts as an empty string, so with a language neither case handles the lookups
    // show blank text instead of failing on null.
    for(int i=0; i<15; i++) m_freqLimitReason[i] = new String();
	for(int i=0; i<74; i++) m_errorReason[i] = new String();
    
    // Only English and Korean fill the tables; the order of entries is the order of the codes, so
    // inserting one shifts the meaning of every later code.
    switch(m_commRes.getLanguage() )
    {
    case CommonResource.LANGUAGE_ENGLISH:
    	// Frequency-limit reasons come from string resources with an en_ prefix, one per code from
    	// 0 to 14.
    	m_freqLimitReason[0] = getResources().getString(R.string.en_freq_limit_none);
		m_freqLimitReason[1] = getResources().getString(R.string.en_freq_limit_tc);
		m_freqLimitReason[2] = getResources().getString(R.string.en_freq_limit_te);
		m_freqLimitReason[3] = getResources().getString(R.string.en_freq_limit_td);
		m_freqLimitReason[4] = getResources().getString(R.string.en_freq_limit_current);
		m_freqLimitReason[5] = getResources().getString(R.string.en_freq_limit_hs);
		m_freqLimitReason[6] = getResources().getString(R.string.en_freq_limit_outdoor_air_temp);
		m_freqLimitReason[7] = getResources().getString(R.string.en_freq_limit_ssh);
		m_freqLimitReason[8] = getResources().getString(R.string.en_freq_limit_voltage);
		m_freqLimitReason[9] = getResources().getString(R.string.en_freq_limit_dew);
		m_freqLimitReason[10] = getResources().getString(R.string.en_freq_limit_sleep);
		m_freqLimitReason[11] = getResources().getString(R.string.en_freq_limit_dehumid);
		m_freqLimitReason[12] = getResources().getString(R.string.en_freq_limit_capa_sum);
		m_freqLimitReason[13] = getResources().getString(R.string.en_freq_limit_tsh);
		m_freqLimitReason[14] = getResources().getString(R.string.en_freq_limit_quiet_mode);
		
		//ErrorCode String
		m_errorReason[0] = "No error";			/* 0 */
		// Error messages are written inline and indexed by code; gaps in the code range hold
		// "Unknown error" so every index up to 73 has text.
		m_errorReason[1] = "Indoor Temp. Sensor Error";
		m_errorReason[2] = "Indoor Pipe In Sensor Error";
		m_errorReason[3] = "Wired Remocon Comm. Error";
		m_errorReason[4] = "Drain Pump Fault";


		m_errorReason[5] = "Comm. Error";			/* 5 */
		m_errorReason[6] = "Indoor Pipe Out Sensor Error";		
		m_errorReason[7] = "Unknown error";
		m_errorReason[8] = "Indoor LEV Error";
		m_errorReason[9] = "Indoor EEPROM Error";

		m_errorReason[10] = "Indoor Fan Lock Error";		/* 10 */
		m_errorReason[11] = "Unknown error";		
		m_errorReason[12] = "Indoor Mid Pipe Sensor Error";
		m_errorReason[13] = "Unknown error";
		m_errorReason[14] = "Unknown error";


		m_errorReason[15] = "Indoor BLDC Fan Comm. Error";			/* 15 */
		m_errorReason[16] = "Fire Alarm Error";		
		m_errorReason[17] = "Unknown error";
		m_errorReason[18] = "Unknown error";
		m_errorReason[19] = "Unknown error";

		m_errorReason[20] = "Unknown error";			/* 20 */
		m_errorReason[21] = "IPM Fault";				
		m_errorReason[22] = "Max. Current Error";
		m_errorReason[23] = "DC Link Low Voltage";
		m_errorReason[24] = "Low/High Pressure";

		m_errorReason[25] = "AC Low/High Voltage";			/* 25 */
		m_errorReason[26] = "DC Comp Position Error";				
		m_errorReason[27] = "PSC Fault";
		m_errorReason[28] = "DC Link High Volt";
		m_errorReason[29] = "Unknown error";	

		m_errorReason[30] = "Unknown error";			/* 30 */
		m_errorReason[31] = "CT Error(Low)";				
		m_errorReason[32] = "D-pipe Temp Error(INV)";
		m_errorReason[33] = "D-pipe Temp Error(Cons)";
		m_errorReason[34] = "Hi Pressure Error";

		m_errorReason[35] = "Low Pressure Error";			/* 35 */
		m_errorReason[36] = "Gas Leakage";				
		m_errorReason[37] = "4-way Rev Valve Error";
		m_errorReason[38] = "Outdoor LEV Error";
		m_errorReason[39] = "Unknown error";	

		m_errorReason[40] = "CT Sensor Error(Inv)";			/* 40 */
		m_errorReason[41] = "Inv D-pipe Sensor Error";				
		m_errorReason[42] = "Hi Pressure Sensor Error";
		m_errorReason[43] = "Low Pressure Sensor Error";
		m_errorReason[44] = "Outdoor Air Temp Sensor Error";

		m_errorReason[45] = "Cond(In) Pipe Sensor Error";			/* 45 */
		m_errorReason[46] = "Suction Pipe Sensor Error";				
		m_errorReason[47] = "D-pipe Sensor Error(Cons)";
		m_errorReason[48] = "Cond(Out) Pipe Sensor Error";
		m_errorReason[49] = "Outdoor Volt Sensor Error";

		m_errorReason[50] = "Unknown error";
		m_errorReason[51] = "Over-Capacity Error";
		m_errorReason[52] = "PCB Comm. Error";
		m_errorReason[53] = "Comm. Error";
		m_errorReason[54] = "Unknown error";

		m_errorReason[55] = "Main Comm. Error";
		m_errorReason[56] = "Central Comm. Error";
		m_errorReason[57] = "Unknown error";
		m_errorReason[58] = "Unknown error";	
		m_errorReason[59] = "Unknown error";

		m_errorReason[60] = "EEPROM Check Sum Error";
		m_errorReason[61] = "Cond(Mid) Hi Temp Error";
		m_errorReason[62] = "Heatsink Error";
		m_errorReason[63] = "Cond(Mid) Low Temp Error";
		m_errorReason[64] = "Momentary Powe Failure";

		m_errorReason[65] = "Heatsink Sensor Error";			/*65*/		
		m_errorReason[66] = "Unknown error";
		m_errorReason[67] = "Outdoor Fan Lock";
		m_errorReason[68] = "Unknown error";
		m_errorReason[69] = "Unknown error";	

		m_errorReason[70] = "Unknown error";			/*70*/		
		m_errorReason[71] = "PCF CT Sensor Error";
		m_errorReason[72] = "Unknown error";
		m_errorReason[73] = "Unknown error";
		break;
    	
    // Same layout as the English case but read from kr_ resources; the error table below keeps the
    // same code positions.
    case CommonResource.LANGUAGE_KOREAN:
    	m_freqLimitReason[0] = getResources().getString(R.string.kr_freq_limit_none);
		m_freqLimitReason[1] = getResources().getString(R.string.kr_freq_limit_tc);
		m_freqLimitReason[2] = getResources().getString(R.string.kr_freq_limit_te);
		m_freqLimitReason[3] = getResources().getString(R.string.kr_freq_limit_td);
		m_freqLimitReason[4] = getResources().getString(R.string.kr_freq_limit_current);
		m_freqLimitReason[5] = getResources().getString(R.string.kr_freq_limit_hs);
		m_freqLimitReason[6] = getResources().getString(R.string.kr_freq_limit_outdoor_air_temp);
		m_freqLimitReason[7] = getResources().getString(R.string.kr_freq_limit_ssh);
		m_freqLimitReason[8] = getResources().getString(R.string.kr_freq_limit_voltage);
		m_freqLimitReason[9] = getResources().getString(R.string.kr_freq_limit_dew);
		m_freqLimitReason[10] = getResources().getString(R.string.kr_freq_limit_sleep);
		m_freqLimitReason[11] = getResources().getString(R.string.kr_freq_limit_dehumid);
		m_freqLimitReason[12] = getResources().getString(R.string.kr_freq_limit_capa_sum);
		m_freqLimitReason[13] = getResources().getString(R.string.kr_freq_limit_tsh);
		m_freqLimitReason[14] = getResources().getString(R.string.kr_freq_limit_quiet_mode);
    	
		//ErrorCode String
		m_errorReason[0] = "No error";			/* 0 */
		// Some Korean entries stay partly or wholly in English, such as 0 and the "Unknown error"
		// gaps.
		m_errorReason[1] = "실내센서 불량";
		m_errorReason[2] = "실내센서 입구배관 불량 ";
		m_errorReason[3] = "유선 리모컨통신 불량";
		m_errorReason[4] = "Drain pump 불량";


		m_errorReason[5] = "통신 불량";			/* 5 */
		m_errorReason[6] = "실내 출구배관센서 불량";		
		m_errorReason[7] = "Unknown error";
		m_errorReason[8] = "실내기 LEV 불량";
		m_errorReason[9] = "실내 EEPROM 불량";

		m_errorReason[10] = "실내팬 LOCK";		/* 10 */
		m_errorReason[11] = "Unknown error";		
		m_errorReason[12] = "실내 중간 배관센서 불량";
		m_errorReason[13] = "Unknown error";
		m_errorReason[14] = "Unknown error";


		m_errorReason[15] = "BLDC 실내기 Fan  수신 Error";			/* 15 */
		m_errorReason[16] = "화재경보 대응 Error";		
		m_errorReason[17] = "Unknown error";
		m_errorReason[18] = "Unknown error";
		m_errorReason[19] = "Unknown error";

		m_errorReason[20] = "Unknown error";			/* 20 */
		m_errorReason[21] = "IPM 불량";				
		m_errorReason[22] = "과전류 불량";
		m_errorReason[23] = "DC Link 저전압";
		m_errorReason[24] = "고압/방열판 SW";

		m_errorReason[25] = "저전압/과전압";			/* 25 */
		m_errorReason[26] = "DC Comp Position Error";				
		m_errorReason[27] = "PSC 불량";
		m_errorReason[28] = "DC Link 고전압";
		m_errorReason[29] = "Unknown error";	

		m_errorReason[30] = "Unknown error";			/* 30 */
		m_errorReason[31] = "CT Error(저전류)";				
		m_errorReason[32] = "인버터 토출 온도 Error";
		m_errorReason[33] = "정속 토출 온도 Error ";
		m_errorReason[34] = "고압 Error";

		m_errorReason[35] = "저압 Error";			/* 35 */
		m_errorReason[36] = "냉매 누설";				
		m_errorReason[37] = "사방변 불량";
		m_errorReason[38] = "실외 LEV 불량";
		m_errorReason[39] = "Unknown error";	

		m_errorReason[40] = "인버터 CT 센서 불량";			/* 40 */
		m_errorReason[41] = "인버터 토출온도 센서 불량";				
		m_errorReason[42] = "고압 센서 불량";
		m_errorReason[43] = "저압 센서 불량";
		m_errorReason[44] = "실외공기 온도 센서 불량";

		m_errorReason[45] = "실외배관(상) 센서 불량";			/* 45 */
		m_errorReason[46] = "압축기 흡입온도 센서 불량";				
		m_errorReason[47] = "정속 압축기 토출온도 센서 불량";
		m_errorReason[48] = "실외배관(하) 센서 불량";
		m_errorReason[49] = "실외전압 센서 불량";

		m_errorReason[50] = "Unknown error";
		m_errorReason[51] = "과용량 Error";
		m_errorReason[52] = "PCB 간 통신 Error";	
		m_errorReason[53] = "통신 Error";
		m_errorReason[54] = "Unknown error";

		m_errorReason[55] = "Main 통신 불량";
		m_errorReason[56] = "중앙제어기 통신 불량";
		m_errorReason[57] = "Unknown error";
		m_errorReason[58] = "Unknown error";	
		m_errorReason[59] = "Unknown error";

		m_errorReason[60] = "EEPROM Check Sum 불량";
		m_errorReason[61] = "실외배관온도 Error (High)";
		m_errorReason[62] = "Heatsink 불량 (High)";
		m_errorReason[63] = "실외배관온도 Error (Low)";
		m_errorReason[64] = "순간정전";

		m_errorReason[65] = "Heatsink 센서 Error 불량";			/*65*/		
		m_errorReason[66] = "Unknown error";
		m_errorReason[67] = "실외 Fan Lock 불량";
		m_errorReason[68] = "Unknown error";
		m_errorReason[69] = "Unknown error";	

		m_errorReason[70] = "Unknown error";			/*70*/		
		m_errorReason[71] = "PFC CT 센서 불량";
		m_errorReason[72] = "Unknown error";
		m_errorReason[73] = "Unknown error";	
		break;
    }
	}

	/**
	 * Replaces the container's body with the info_main layout and wires the indoor-number spinner.
	 */
	@Override
	protected void initLayout() 
	{	
		initLayoutTitle();
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout_InfoContainer_Body);
		// Clearing first means a repeated call leaves only one copy of the layout in the frame.
		frameLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, so it only becomes part of the window at addView below.
		m_linearLayoutMainInfo = (LinearLayout) inflater.inflate(R.layout.info_main, null);

		m_spinnerIndoorNumber = (Spinner) m_linearLayoutMainInfo.findViewById(R.id.spinner_MainInfo_IndoorNumber);
		m_spinnerIndoorNumber.setPrompt("Select Indoor");
		// Spinner entries come from the indoor_number array; their positions are used directly as
		// indexes into m_infoIndoor, so the array must not list more units than DataMainInfo
		// holds.
		m_adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.indoor_number, android.R.layout.simple_spinner_item);
        m_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerIndoorNumber.setAdapter(m_adapter);
        // Selection only updates m_indexIndoor; the display changes when the next update message
        // arrives.
        m_spinnerIndoorNumber.setOnItemSelectedListener(listenerSpinner);
		
		// Only after this call can the activity-level findViewById calls in the other init methods
		// find the info_main views.
		frameLayout.addView(m_linearLayoutMainInfo);
	}
	
	
	/**
	 * Styles the shared container for this screen and sets its heading in the current language.
	 */
	@Override
	protected void initLayoutTitle() 
	{
		LinearLayout 	linearLayoutContainer = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer);
		LinearLayout linearLayoutTitle = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer_InfoTitle);
		LinearLayout linearLayoutBtn = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer_Button);
		
		TextView textView = (TextView) findViewById(R.id.textView_InfoContainer_InfoTitle);
		
		linearLayoutContainer.setBackgroundResource(R.drawable.bg_main01);
		linearLayoutTitle.setBackgroundResource(R.drawable.bg_title_operation_info);
		
		// INVISIBLE rather than GONE keeps the button row's space in the layout while hiding it.
		linearLayoutBtn.setVisibility(View.INVISIBLE);
		
		// With a language other than English or Korean the heading keeps the text from the layout
		// file.
		switch (m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			textView.setText(getResources().getString(R.string.en_location_main_info));
			break;
		case CommonResource.LANGUAGE_KOREAN:
			textView.setText(getResources().getString(R.string.kr_location_main_info));
			break;
		}
	}
	
	/**
	 * Sets each item title in the current language after the base class sets the top title.
	 */
	@Override
	protected void setLanguageForTitle() 
	{
		super.setTopTitleLanguage();
		
		TextView[]	textViewItemTitle = new TextView[m_resourceIdOfTextViewItemTitle.length];
		int i;
		
		// Looks up every title view by id; the array index equals the TITLE_* constant because
		// both follow the same order.
		for (i = 0; i < m_resourceIdOfTextViewItemTitle.length; i++) {
			textViewItemTitle[i] = (TextView) findViewById(m_resourceIdOfTextViewItemTitle[i]);
		}
		
		switch (m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			textViewItemTitle[TITLE_OUTDOOR_PIPE_TEMP].setText(getResources().getString(R.string.en_maininfo_outdoor_pipe_temp));
			textViewItemTitle[TITLE_OUTDOOR_FAN].setText(getResources().getString(R.string.en_maininfo_odu_fan));
			textViewItemTitle[TITLE_OUTDOOR_EEV].setText(getResources().getString(R.string.en_maininfo_eev));
			textViewItemTitle[TITLE_OUTDOOR_FREQ].setText(getResources().getString(R.string.en_maininfo_freq));
			textViewItemTitle[TITLE_INDOOR_TEMP].setText(getResources().getString(R.string.en_maininfo_room_temp));
			textViewItemTitle[TITLE_INDOOR_FAN].setText(getResources().getString(R.string.en_maininfo_idu_fan));
			textViewItemTitle[TITLE_INDOOR_PIPE_TEMP].setText(getResources().getString(R.string.en_maininfo_indoor_pipe_temp));
			textViewItemTitle[TITLE_INDOOR_CAPACITY].setText(getResources().getString(R.string.en_maininfo_indoor_capacity));
			textViewItemTitle[TITLE_INDOOR_OPERATION_MODE].setText(getResources().getString(R.string.en_maininfo_operation_mode));
			textViewItemTitle[TITLE_REM_MODE].setText(getResources().getString(R.string.en_maininfo_rem_mode));
			textViewItemTitle[TITLE_THM_MODE].setText(getResources().getString(R.string.en_maininfo_thm_mode));
			textViewItemTitle[TITLE_DEFROST_MODE].setText(getResources().getString(R.string.en_maininfo_defrost));
			textViewItemTitle[TITLE_ERROR_CODE].setText(getResources().getString(R.string.en_maininfo_error_code));
			textViewItemTitle[TITLE_FREQ_LIMIT].setText(getResources().getString(R.string.en_maininfo_max_limit));
			textViewItemTitle[TITLE_AIR_TEMP].setText(getResources().getString(R.string.en_maininfo_outdoor_air_temp));
			textViewItemTitle[TITLE_OUTDOOR_DIS_TEMP].setText(getResources().getString(R.string.en_maininfo_outdoor_dis_temp));
			break;
		case CommonResource.LANGUAGE_KOREAN:
			textViewItemTitle[TITLE_OUTDOOR_PIPE_TEMP].setText(getResources().getString(R.string.kr_maininfo_outdoor_pipe_temp));
			textViewItemTitle[TITLE_OUTDOOR_FAN].setText(getResources().getString(R.string.kr_maininfo_odu_fan));
			textViewItemTitle[TITLE_OUTDOOR_EEV].setText(getResources().getString(R.string.kr_maininfo_eev));
			textViewItemTitle[TITLE_OUTDOOR_FREQ].setText(getResources().getString(R.string.kr_maininfo_freq));
			textViewItemTitle[TITLE_INDOOR_TEMP].setText(getResources().getString(R.string.kr_maininfo_room_temp));
			textViewItemTitle[TITLE_INDOOR_FAN].setText(getResources().getString(R.string.kr_maininfo_idu_fan));
			textViewItemTitle[TITLE_INDOOR_PIPE_TEMP].setText(getResources().getString(R.string.kr_maininfo_indoor_pipe_temp));
			textViewItemTitle[TITLE_INDOOR_CAPACITY].setText(getResources().getString(R.string.kr_maininfo_indoor_capacity));
			textViewItemTitle[TITLE_INDOOR_OPERATION_MODE].setText(getResources().getString(R.string.kr_maininfo_operation_mode));
			textViewItemTitle[TITLE_REM_MODE].setText(getResources().getString(R.string.kr_maininfo_rem_mode));
			textViewItemTitle[TITLE_THM_MODE].setText(getResources().getString(R.string.kr_maininfo_thm_mode));
			textViewItemTitle[TITLE_DEFROST_MODE].setText(getResources().getString(R.string.kr_maininfo_defrost));
			textViewItemTitle[TITLE_ERROR_CODE].setText(getResources().getString(R.string.kr_maininfo_error_code));
			textViewItemTitle[TITLE_FREQ_LIMIT].setText(getResources().getString(R.string.kr_maininfo_max_limit));
			textViewItemTitle[TITLE_AIR_TEMP].setText(getResources().getString(R.string.kr_maininfo_outdoor_air_temp));
			textViewItemTitle[TITLE_OUTDOOR_DIS_TEMP].setText(getResources().getString(R.string.kr_maininfo_outdoor_dis_temp));
			break;
		}
	}
	
	/**
	 * Runs after setLanguageForTitle; prepares the title alarm in the base class, then the mode
	 * images and the value views.
	 */
	@Override
	protected void initItem()
	{
		super.initTitleAlarm();
		
		initModeAlarm();
		initItemValue();
	}

	/**
	 * Looks up the three mode images and shows all as inactive until data arrives.
	 */
	private void initModeAlarm() 
	{
		int i;
		
		m_imageViewModeAlarm = new ImageView[m_resourceIdOfImageViewItemAlarm.length];
	
		for (i = 0; i < m_resourceIdOfImageViewItemAlarm.length; i++) {
			m_imageViewModeAlarm[i] = (ImageView) findViewById(m_resourceIdOfImageViewItemAlarm[i]);
		}
		
		// Every indicator starts on the not-response image; UiUpdateMainInfo switches one only
		// when its flag is 0 or 1.
		m_imageViewModeAlarm[IMAGE_REM_MODE].setImageResource(R.drawable.comm_not_response_32);
		m_imageViewModeAlarm[IMAGE_THM_MODE].setImageResource(R.drawable.comm_not_response_32);
		m_imageViewModeAlarm[IMAGE_DEFROST_MODE].setImageResource(R.drawable.comm_not_response_32);
	}


	

	
	/**
	 * Looks up the value views, blanks them, and hooks the error button to open ActivityTSG.
	 */
	private void initItemValue() 
	{
		int i;
		
		m_textViewItemValue = new TextView[m_resourceIdOfTextViewItemValue.length];
	
		for (i = 0; i < m_resourceIdOfTextViewItemValue.length; i++) {
			m_textViewItemValue[i] = (TextView) findViewById(m_resourceIdOfTextViewItemValue[i]);
		}
		
		// Blanks every value except the outdoor discharge temperature, which keeps its layout text
		// until the first update.
		m_textViewItemValue[VALUE_OUTDOOR_PIPE_TEMP].setText("");
		m_textViewItemValue[VALUE_OUTDOOR_FAN].setText("");
		m_textViewItemValue[VALUE_OUTDOOR_EEV].setText("");
		m_textViewItemValue[VALUE_OUTDOOR_FREQ].setText("");
	
		m_textViewItemValue[VALUE_INDOOR_TEMP].setText("");
		m_textViewItemValue[VALUE_INDOOR_FAN].setText("");
		m_textViewItemValue[VALUE_INDOOR_PIPE_TEMP].setText("");
		m_textViewItemValue[VALUE_INDOOR_CAPACITY].setText("");
		m_textViewItemValue[VALUE_INDOOR_OPERATION_MODE].setText("");
		m_textViewItemValue[VALUE_FREQ_LIMIT].setText("");
		m_textViewItemValue[VALUE_AIR_TEMP].setText("");
		
		// The error button is not in m_resourceIdOfTextViewItemValue; it is held separately so its
		// click listener can be set.
		m_btnErrorCode = (Button) findViewById(R.id.btn_MainInfo_ValueErrorCode);
		m_btnErrorCode.setText("");
		m_btnErrorCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// m_error_code is read at click time, so the code sent is the one from the most
				// recent update.
				Intent intent = new Intent(getApplicationContext(), ActivityTSG.class);
				intent.putExtra(CommonResource.TAG_ERROR_CODE, m_error_code);
				startActivityForResult(intent, CommonResource.ACTIVITY_RESULT_TSG);
			}
		});
	}
	
	/**
	 * Created on the main thread while the activity is built, so its messages run there and may
	 * write to views directly.
	 */
	private Handler m_handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			// protocol 모듈에서 Mainboard 데이터가 ui update를 요청함
			case CommonResource.MESSAGE_UI_UPDATE_MAIN_INFO:
				// An update message must carry a DataMainInfo in obj; the cast gives no other type
				// check.
				DataMainInfo mainInfo = (DataMainInfo) msg.obj;
				UiUpdateMainInfo(mainInfo);
				break;
			// update stopped: return to the main screen
			case CommonResource.MESSAGE_UI_UPDATE_STOP:
				// Stop clears the shared communication state before starting ActivityMain and
				// finishing this screen.
				m_commRes.clear();
				Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Writes one DataMainInfo snapshot into the screen: outdoor values first, then the error code
	 * with its count, the frequency limit, and last every value from the indoor entry at
	 * m_indexIndoor.
	 */
	private void UiUpdateMainInfo(DataMainInfo mainInfo) 
	{
		// The alarm title is handled by the base class before any item is written.
		UiUpdateTitle(mainInfo.m_alarmTitle);
		
		// item
		m_textViewItemValue[VALUE_OUTDOOR_PIPE_TEMP].setText(CommonResource.getTemperatureToString(mainInfo.m_fOutdoorPipeTemp));
		// Fan speed and frequency are shown as raw numbers followed by their unit strings from
		// CommonResource.
		m_textViewItemValue[VALUE_OUTDOOR_FAN].setText(String.valueOf(mainInfo.m_wOutdoorFan) + CommonResource.UNIT_RPM);
		m_textViewItemValue[VALUE_OUTDOOR_FREQ].setText(String.valueOf(mainInfo.m_wOutdoorFreq) + CommonResource.UNIT_FREQ);
		m_textViewItemValue[VALUE_AIR_TEMP].setText(CommonResource.getTemperatureToString(mainInfo.m_fAirTemp));
	
		// alarm image
		if (mainInfo.m_wDefrostMode == 0)
			m_imageViewModeAlarm[IMAGE_DEFROST_MODE].setImageResource(R.drawable.comm_not_response_32);
		else if (mainInfo.m_wDefrostMode == 1)
			m_imageViewModeAlarm[IMAGE_DEFROST_MODE].setImageResource(R.drawable.comm_response_32);
		
		// error code
		m_error_code = mainInfo.m_wErrorCode;
		// Stays 0 for any code without a case below, so the button shows a count of 0 for it.
		int err_cnt = 0;
		switch (m_error_code) 
		{
		// Code 0 reads the same counter as code 21.
		case 0:
			err_cnt = m_commRes.m_protocol.getDcPeakCount();
			break;
		case 21:
			err_cnt = m_commRes.m_protocol.getDcPeakCount();
			break;
		case 22:
			err_cnt = m_commRes.m_protocol.getTotalCurrentErrorCount();
			break;
		case 23:
			err_cnt = m_commRes.m_protocol.getDcLinkLowErrorCount();
			break;
		case 24:
			err_cnt = m_commRes.m_protocol.getHighPressureSWErrorCount();
			break;
		case 26:
			err_cnt = m_commRes.m_protocol.getInvStartErrorCount();
			break;
		case 27:
			err_cnt = m_commRes.m_protocol.getPfcFaultErrorCount();
			break;
		case 29:
			err_cnt = m_commRes.m_protocol.getCompPhaseCurrentErrorCount();
			break;
		case 32:
			err_cnt = m_commRes.m_protocol.getInvDpipeHighErrorCount();
			break;
		case 61:
			err_cnt = m_commRes.m_protocol.getCondPipeHighErrorCount();
			break;
		case 65:
			err_cnt = m_commRes.m_protocol.getInvHeatsinkTempErrorCount();
			break;
		case 67:
			err_cnt = m_commRes.m_protocol.getFanLockErrorCount();
			break;
		}
		// The code is padded to two digits, so code 5 with no counter shows "05(count : 0)" and
		// code 22 with 3 total-current errors shows "22(count : 3)".
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH)
			m_btnErrorCode.setText(String.format("%02d(count : %d)", m_error_code, err_cnt));
		else
			m_btnErrorCode.setText(String.format("%02d(횟수 : %d)", m_error_code, err_cnt));

		
		// freq limit
		int reason = mainInfo.m_wFreqLimitReason;
		// The limit value comes first in brackets, then the reason text; limit 60 with reason 4
		// shows "[60] " plus m_freqLimitReason[4], while reason 20 shows "[60] 20".
		m_textViewItemValue[VALUE_FREQ_LIMIT].setText("[" +String.valueOf(mainInfo.m_wFreqLimit) + "] " + ((reason >= 0 && reason < m_freqLimitReason.length) ? m_freqLimitReason[reason] : String.valueOf(reason)));
		
		// indoor number
		m_textViewItemValue[VALUE_OUTDOOR_EEV].setText(String.valueOf(mainInfo.m_infoIndoor[m_indexIndoor].m_wEEV) + CommonResource.UNIT_PULSE);
		m_textViewItemValue[VALUE_INDOOR_TEMP].setText(CommonResource.getTemperatureToString(mainInfo.m_infoIndoor[m_indexIndoor].m_fRoomTemp));
		// The mid pipe temperature is shown only when the protocol reports 0; any other value
		// shows a dash.
		if(m_commRes.m_protocol.getIndoorMideSensorExisttence() == 0) // Mid Sensor 존재
			m_textViewItemValue[VALUE_INDOOR_PIPE_TEMP].setText(CommonResource.getTemperatureToString(mainInfo.m_infoIndoor[m_indexIndoor].m_fPipeMidTemp));
		else
			m_textViewItemValue[VALUE_INDOOR_PIPE_TEMP].setText("-");
		
		// In English a fan state outside 1 to 6 leaves the previous text; the Korean branch below
		// instead shows the low-speed label for any state other than 2 to 6.
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH)
		{	if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 6)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("Pow");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 5)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("S-Low");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 4)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("Swirl");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 3) //강풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("High");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 2) //중풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("Mid");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 1) //약풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("Low");
		}
		else
		{
			// Same mapping as English for states 2 to 6, with the final else covering 1 and every
			// other value.
			if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 6)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("파워풍");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 5)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("초약풍");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 4)
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("자연풍");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 3) //강풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("강풍");
			else if(mainInfo.m_infoIndoor[m_indexIndoor].m_wFanState == 2) //중풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("중풍");
			else//약풍
				m_textViewItemValue[VALUE_INDOOR_FAN].setText("약풍");
		}
		// Capacity is shown as a bare number with no unit.
		m_textViewItemValue[VALUE_INDOOR_CAPACITY].setText(String.valueOf(mainInfo.m_infoIndoor[m_indexIndoor].m_wCapacity));
															
		int operationMode = mainInfo.m_infoIndoor[m_indexIndoor].m_wOperationMode;
		// A mode outside m_strOperationMode (off, cool, heat) is shown as its number.
		if(operationMode >= 0 && operationMode < m_strOperationMode.length)
			m_textViewItemValue[VALUE_INDOOR_OPERATION_MODE].setText(m_strOperationMode[operationMode]);
		else
			m_textViewItemValue[VALUE_INDOOR_OPERATION_MODE].setText(String.valueOf(operationMode));
		
		
		// Remote and thermostat indicators follow the same rule as defrost: 0 and 1 pick an image,
		// any other value keeps the current one.
		if (mainInfo.m_infoIndoor[m_indexIndoor].m_wRemMode == 0)
			m_imageViewModeAlarm[IMAGE_REM_MODE].setImageResource(R.drawable.comm_not_response_32);
		else if (mainInfo.m_infoIndoor[m_indexIndoor].m_wRemMode == 1)
			m_imageViewModeAlarm[IMAGE_REM_MODE].setImageResource(R.drawable.comm_response_32);
		
		if (mainInfo.m_infoIndoor[m_indexIndoor].m_wThmMode == 0)
			m_imageViewModeAlarm[IMAGE_THM_MODE].setImageResource(R.drawable.comm_not_response_32);
		else if (mainInfo.m_infoIndoor[m_indexIndoor].m_wThmMode == 1)
			m_imageViewModeAlarm[IMAGE_THM_MODE].setImageResource(R.drawable.comm_response_32);
		
		// The discharge temperature is written last and formatted like the other temperatures.
		m_textViewItemValue[VALUE_OUTDOOR_DIS_TEMP].setText(CommonResource.getTemperatureToString(mainInfo.m_fOutdoorDisTemp));
	}
	
	/**
	 * Only records the chosen indoor index; nothing is redrawn until the next update.
	 */
	private AdapterView.OnItemSelectedListener listenerSpinner 
    = new AdapterView.OnItemSelectedListener() {
        @Override 
        public void onItemSelected(AdapterView<?> parent, 
            View view, int position, long id) {
        	// Position 0 is the first indoor entry, matching the starting value of m_indexIndoor.
        	m_indexIndoor = position;
        }

        @Override 
        public void onNothingSelected(AdapterView<?> parent) {
        } 
    };

}
