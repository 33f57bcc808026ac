/*
 * Shows live readings for a fixed number of indoor units (CommonResource.INDOOR_COUNT) as one row
 * each, with ten value cells per row. onCreate builds the shared info_container screen, puts the
 * info_indoor body into it, sets the titles for the current language and then adds one data_indoor
 * row per unit. m_commRes receives m_handler. Each indoor-info message then rewrites every row
 * from a DataIndoorInfo, and a stop message returns to ActivityMain. The ten index constants tie
 * the title ids, the value ids and the columns of the cell grid together.
 */
package com.zaldanor.LGPMV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanor.Data.DataIndoorInfo;

public class ActivityIndoorInfo extends ActivityBaseInfo 
{		
	/**
	 * Column indices shared by both resource-id arrays and by the second dimension of
	 * m_textViewItemValue, so each array's order must follow them; for example, index 5 selects
	 * the EEV title id, the EEV value id and the EEV cell of every row.
	 */
	private final static int  INDOOR_CAPACITY =0;
	private final static int  INDOOR_OPERATION_MODE =1;
	private final static int  INDOOR_THM_MODE =2;
	private final static int  INDOOR_REM_MODE =3;
	private final static int  INDOOR_FAN_STATE =4;
	private final static int  INDOOR_EEV =5;
	private final static int  INDOOR_ROOM_TEMP =6;
	private final static int  INDOOR_PIPE_IN_TEMP =7;
	private final static int  INDOOR_PIPE_MID_TEMP =8;
	private final static int  INDOOR_PIPE_OUT_TEMP =9;
			
	
	private LinearLayout m_linearLayoutIndoorInfo;
	/**
	 * One inflated data_indoor row per unit, kept so that each row's cells are looked up only
	 * inside that row.
	 */
	private LinearLayout[] m_linearLayoutIndoorData;
	/**
	 * Grid indexed [unit][column]; initIndoorItem fills it once and UiUpdateIndoorInfo rewrites it
	 * on every update.
	 */
	private TextView[][] m_textViewItemValue;
	
	/**
	 * These title ids appear once, in info_indoor, so setLanguageForTitle can find them from the
	 * activity.
	 */
	private int[] m_resourceIdOfTextViewItemTitle =
	{
		R.id.textView_IndoorInfo_TitleIndoorCapacity,//0  
		R.id.textView_IndoorInfo_TitleOperationMode,//1
		R.id.textView_IndoorInfo_TitleThmMode,//2
		R.id.textView_IndoorInfo_TitleRemMode,  //3
		R.id.textView_IndoorInfo_TitleFanState,//4
		R.id.textView_IndoorInfo_TitleEEV,//5
		R.id.textView_IndoorInfo_TitleIndoorTemp,//6
		R.id.textView_IndoorInfo_TitleEntranceTemp,//7
		R.id.textView_IndoorInfo_TitleMiddleTemp,//8
		R.id.textView_IndoorInfo_TitleExitTemp//9
	};

	/**
	 * These value ids repeat in every data_indoor row, so they are resolved per row rather than
	 * from the activity, which would only find the first match.
	 */
	private int[] m_resourceIdOfTextViewItemValue = 
	{
		R.id.textView_IndoorInfo_ValueIndoorCapacity,
		R.id.textView_IndoorInfo_ValueOperationMode,
		R.id.textView_IndoorInfo_ValueThmMode,
		R.id.textView_IndoorInfo_ValueRemMode,
		R.id.textView_IndoorInfo_ValueFanState,
		R.id.textView_IndoorInfo_ValueEEV,
		R.id.textView_IndoorInfo_ValueIndoorTemp,
		R.id.textView_IndoorInfo_ValueEntranceTemp,
		R.id.textView_IndoorInfo_ValueMiddleTemp,
		R.id.textView_IndoorInfo_ValueExitTemp
	};
		
	/**
	 * Created while the activity is being constructed, so it is bound to that thread's looper and
	 * its handleMessage touches views on the UI thread.
	 */
	private Handler m_handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what) 
			{
				case CommonResource.MESSAGE_UI_UPDATE_INDOOR_INFO:
				{
					// For this code, obj is expected to hold a DataIndoorInfo; any other type
					// would fail the cast.
					DataIndoorInfo indoorInfo = (DataIndoorInfo)msg.obj;			
					UiUpdateIndoorInfo(indoorInfo);
					break;
				}
				case CommonResource.MESSAGE_UI_UPDATE_STOP:
				{
					// Clears the shared state, then opens ActivityMain and finishes this screen so
					// it does not stay on the back stack.
					m_commRes.clear();
					Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
	    			startActivity(intent);
	    			finish();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.info_container);
	    // Passes m_commRes the indoor-info mode and m_handler. The handler's switch acts only on
	    // the indoor-info update and stop codes and ignores every other code.
	    m_commRes.setUiUpdateMode(CommonResource.UI_UPDATE_INDOOR_INFO);
	    m_commRes.setUiUpdateThread(m_handler, CommonResource.UI_UPDATE_INDOOR_INFO);
	    
	    // The order is needed: initLayout must attach info_indoor before setLanguageForTitle finds
	    // its titles and before initIndoorItem reads m_linearLayoutIndoorInfo.
	    initLayout();
	    setLanguageForTitle();
	    initItem();
	}
	
	@Override
	protected void initLayout()
	{
		initLayoutTitle();
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.frameLayout_InfoContainer_Body);
		// Empties the shared body frame so that only this screen's content is left in it.
		frameLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then attached to the frame on the next step.
		m_linearLayoutIndoorInfo = (LinearLayout)inflater.inflate(R.layout.info_indoor, null);
		
	    frameLayout.addView(m_linearLayoutIndoorInfo);
	}
	
	@Override
	protected void initLayoutTitle()
	{
		LinearLayout linearLayoutContainer = (LinearLayout)findViewById(R.id.linearLayout_InfoContainer);
	    LinearLayout linearLayoutTitle = (LinearLayout)findViewById(R.id.linearLayout_InfoContainer_InfoTitle);
	    LinearLayout linearLayoutBtn= (LinearLayout)findViewById(R.id.linearLayout_InfoContainer_Button);
	    TextView textView = (TextView)findViewById(R.id.textView_InfoContainer_InfoTitle);
	    
	    linearLayoutContainer.setBackgroundResource(R.drawable.bg_main01);
	    linearLayoutTitle.setBackgroundResource(R.drawable.bg_title_indoor_info);
	    // INVISIBLE hides the button strip but keeps its space in the layout.
	    linearLayoutBtn.setVisibility(View.INVISIBLE);
	    
	    // Only English and Korean set the heading; any other language value leaves the text the
	    // layout already has.
	    switch(m_commRes.getLanguage())
    	{
    	    case CommonResource.LANGUAGE_ENGLISH:
    	    {
    	    	textView.setText(getResources().getString(R.string.en_location_idu_info));
    	    	break;
    	    }
    	    case CommonResource.LANGUAGE_KOREAN:
    	    {
    	    	textView.setText(getResources().getString(R.string.kr_location_idu_info));
    	    	break;
    	    }
    	}
	}
	
	@Override
	protected void setLanguageForTitle()
	{
		super.setTopTitleLanguage();
		
		// The activity-level lookup works only because initLayout has already added info_indoor to
		// the frame.
		TextView[] textViewTitle = new TextView[m_resourceIdOfTextViewItemTitle.length];
		for(int i = 0; i < m_resourceIdOfTextViewItemTitle.length; i++)
		{
			textViewTitle[i] = (TextView)findViewById(m_resourceIdOfTextViewItemTitle[i]);
		}
		
	    // As in initLayoutTitle, a language other than English or Korean leaves the titles
	    // unchanged.
	    switch(m_commRes.getLanguage())
    	{
    	case CommonResource.LANGUAGE_ENGLISH:
    	    textViewTitle[INDOOR_CAPACITY].setText(getResources().getString(R.string.en_indoorinfo_capacity));
    	    textViewTitle[INDOOR_OPERATION_MODE].setText(getResources().getString(R.string.en_indoorinfo_operation_mode));
    	    textViewTitle[INDOOR_THM_MODE].setText(getResources().getString(R.string.en_indoorinfo_thm_mode));
    	    textViewTitle[INDOOR_REM_MODE].setText(getResources().getString(R.string.en_indoorinfo_rem_mode));
    	    textViewTitle[INDOOR_FAN_STATE].setText(getResources().getString(R.string.en_indoorinfo_fan_state));
    	    textViewTitle[INDOOR_EEV].setText(getResources().getString(R.string.en_indoorinfo_eev));
    	    textViewTitle[INDOOR_ROOM_TEMP].setText(getResources().getString(R.string.en_indoorinfo_room_temp));
    	    textViewTitle[INDOOR_PIPE_IN_TEMP].setText(getResources().getString(R.string.en_indoorinfo_pipe_in_temp));
    	    textViewTitle[INDOOR_PIPE_MID_TEMP].setText(getResources().getString(R.string.en_indoorinfo_pipe_mid_temp));
    	    textViewTitle[INDOOR_PIPE_OUT_TEMP].setText(getResources().getString(R.string.en_indoorinfo_pipe_out_temp));
    	    break;
    	case CommonResource.LANGUAGE_KOREAN:
    	    textViewTitle[INDOOR_CAPACITY].setText(getResources().getString(R.string.kr_indoorinfo_capacity));
    	    textViewTitle[INDOOR_OPERATION_MODE].setText(getResources().getString(R.string.kr_indoorinfo_operation_mode));
    	    textViewTitle[INDOOR_THM_MODE].setText(getResources().getString(R.string.kr_indoorinfo_thm_mode));
    	    textViewTitle[INDOOR_REM_MODE].setText(getResources().getString(R.string.kr_indoorinfo_rem_mode));
    	    textViewTitle[INDOOR_FAN_STATE].setText(getResources().getString(R.string.kr_indoorinfo_fan_state));
    	    textViewTitle[INDOOR_EEV].setText(getResources().getString(R.string.kr_indoorinfo_eev));
    	    textViewTitle[INDOOR_ROOM_TEMP].setText(getResources().getString(R.string.kr_indoorinfo_room_temp));
    	    textViewTitle[INDOOR_PIPE_IN_TEMP].setText(getResources().getString(R.string.kr_indoorinfo_pipe_in_temp));
    	    textViewTitle[INDOOR_PIPE_MID_TEMP].setText(getResources().getString(R.string.kr_indoorinfo_pipe_mid_temp));
    	    textViewTitle[INDOOR_PIPE_OUT_TEMP].setText(getResources().getString(R.string.kr_indoorinfo_pipe_out_temp));
    	    break;
    	}
	}
	
	@Override
	protected void initItem()
	{
		// The alarm title from the base class is set up first, then the unit rows.
		super.initTitleAlarm();
		initIndoorItem();
	}
	
	private void initIndoorItem()
	{
		LinearLayout layoutHorizn = 
				(LinearLayout)m_linearLayoutIndoorInfo.findViewById(R.id.linearLayout_IndoorInfo_DataContainer);
		
		// One row per indoor unit, as many as UiUpdateIndoorInfo loops over.
		m_textViewItemValue = new TextView[CommonResource.INDOOR_COUNT][m_resourceIdOfTextViewItemValue.length];
		
		m_linearLayoutIndoorData = new LinearLayout[CommonResource.INDOOR_COUNT];
		for(int i = 0; i < CommonResource.INDOOR_COUNT; i++)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_linearLayoutIndoorData[i] = (LinearLayout)inflater.inflate(R.layout.data_indoor, null);
			// MATCH_PARENT is set here because inflating with a null parent drops the root's own
			// layout params.
			m_linearLayoutIndoorData[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			TextView tv = (TextView)m_linearLayoutIndoorData[i].findViewById(R.id.textView_IndoorInfo_ValueIndoorNumber);
			// The label is one-based: row i=0 shows "#1" and i=2 shows "#3".
			tv.setText("#"+(i+1));
			
			for(int j = 0; j < m_resourceIdOfTextViewItemValue.length; j++)
			{
				// Looked up inside this row only, because the same ids exist in every row; each
				// cell also starts empty.
				m_textViewItemValue[i][j] = (TextView)m_linearLayoutIndoorData[i].findViewById(m_resourceIdOfTextViewItemValue[j]);
				m_textViewItemValue[i][j].setText("");
			}

			// Inserting at index i keeps the rows in unit order inside the container.
			layoutHorizn.addView(m_linearLayoutIndoorData[i], i);
		}
	}
	
	private void UiUpdateIndoorInfo(DataIndoorInfo indoorInfo)
	{
		// The alarm title is refreshed once per message, before any row.
		UiUpdateTitle(indoorInfo.m_alarmTitle);
		for(int i = 0; i < CommonResource.INDOOR_COUNT; i++)
		{
			// A capacity of 0 counts as no unit in this slot. All ten cells are cleared so that
			// values from an earlier message do not linger.
			if(indoorInfo.m_infoIndoor[i].m_wCapacity == 0)
			{
				m_textViewItemValue[i][INDOOR_CAPACITY].setText("");
				m_textViewItemValue[i][INDOOR_FAN_STATE].setText("");
				m_textViewItemValue[i][INDOOR_EEV].setText("");
				m_textViewItemValue[i][INDOOR_ROOM_TEMP].setText("");
				m_textViewItemValue[i][INDOOR_PIPE_MID_TEMP].setText("");
				m_textViewItemValue[i][INDOOR_PIPE_IN_TEMP].setText("");
				m_textViewItemValue[i][INDOOR_PIPE_OUT_TEMP].setText("");
				m_textViewItemValue[i][INDOOR_OPERATION_MODE].setText("");
				m_textViewItemValue[i][INDOOR_THM_MODE].setText("");
				m_textViewItemValue[i][INDOOR_REM_MODE].setText("");
			}
			else
			{
				// The capacity is printed as a raw number, so 28 shows as "28".
				m_textViewItemValue[i][INDOOR_CAPACITY].setText(String.valueOf(indoorInfo.m_infoIndoor[i].m_wCapacity));
				// Fan code 3 shows "High" and 2 shows "Mid". Any other value, including 0, 1 or 4,
				// falls through to "Low".
				if(indoorInfo.m_infoIndoor[i].m_wFanState == 3){
					m_textViewItemValue[i][INDOOR_FAN_STATE].setText("High");
				}else if (indoorInfo.m_infoIndoor[i].m_wFanState == 2){
					m_textViewItemValue[i][INDOOR_FAN_STATE].setText("Mid");
				}else{
					m_textViewItemValue[i][INDOOR_FAN_STATE].setText("Low");
				}
				m_textViewItemValue[i][INDOOR_EEV].setText(String.valueOf(indoorInfo.m_infoIndoor[i].m_wEEV));
				// Room and pipe temperatures are formatted by
				// CommonResource.getTemperatureToString.
				m_textViewItemValue[i][INDOOR_ROOM_TEMP].setText(CommonResource.getTemperatureToString(indoorInfo.m_infoIndoor[i].m_fRoomTemp));
							
				// The same protocol flag decides the mid-pipe cell for every unit: a return of 0
				// shows the reading, and any other value shows "-".
				if(m_commRes.m_protocol.getIndoorMideSensorExisttence() == 0)
				{
					m_textViewItemValue[i][INDOOR_PIPE_MID_TEMP].setText(CommonResource.getTemperatureToString(indoorInfo.m_infoIndoor[i].m_fPipeMidTemp));
				}
				else
				{
					m_textViewItemValue[i][INDOOR_PIPE_MID_TEMP].setText("-");
				}
				
				// -273 marks a sensor that is not connected
				if(indoorInfo.m_infoIndoor[i].m_fPipeInTemp != -273.0F)
				{
					m_textViewItemValue[i][INDOOR_PIPE_IN_TEMP].setText(CommonResource.getTemperatureToString(indoorInfo.m_infoIndoor[i].m_fPipeInTemp));
				}
				else
				{
					m_textViewItemValue[i][INDOOR_PIPE_IN_TEMP].setText("-");
				}
				
				if(indoorInfo.m_infoIndoor[i].m_fPipeOutTemp != -273.0F)
				{
					m_textViewItemValue[i][INDOOR_PIPE_OUT_TEMP].setText(CommonResource.getTemperatureToString(indoorInfo.m_infoIndoor[i].m_fPipeOutTemp));
				}
				else
				{					
					m_textViewItemValue[i][INDOOR_PIPE_OUT_TEMP].setText("-");
				}
				
				// The mode fields are copied to ints so they can be used directly as array indices
				// below.
				int modeOperation = indoorInfo.m_infoIndoor[i].m_wOperationMode;
				int modeThm		  = indoorInfo.m_infoIndoor[i].m_wThmMode;
				int modeRem       = indoorInfo.m_infoIndoor[i].m_wRemMode;
				
				// The mode values index the string arrays directly; an operation mode outside
				// m_strOperationMode (off, cool, heat) is shown as its number. THM and REM are one bit.
				if(modeOperation >= 0 && modeOperation < m_strOperationMode.length)
					m_textViewItemValue[i][INDOOR_OPERATION_MODE].setText(m_strOperationMode[modeOperation]);
				else
					m_textViewItemValue[i][INDOOR_OPERATION_MODE].setText(String.valueOf(modeOperation));
				m_textViewItemValue[i][INDOOR_THM_MODE].setText(m_strThmMode[modeThm]);	
				m_textViewItemValue[i][INDOOR_REM_MODE].setText(m_strRemMode[modeRem]);
			}
		}
	}
}
