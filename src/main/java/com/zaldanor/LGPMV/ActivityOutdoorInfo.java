/*
 * Shows live outdoor-unit readings on two switchable pages: a component page (compressor
 * frequency, fan speeds, DC link, input current and voltage, restart timer, modes, EEV value) and
 * a temperature page. onCreate allocates the view arrays and registers m_handler with the shared
 * m_commRes for outdoor-info updates. It then builds the layout, sets language-specific titles and
 * blanks every value field, in that order because the later steps look up views that initLayout
 * inserts. After that, each MESSAGE_UI_UPDATE_OUTDOOR_INFO message carries a DataOutdoorInfo that
 * UiUpdateOutdoorInfo writes into the value fields by index, while MESSAGE_UI_UPDATE_STOP clears
 * m_commRes and returns to ActivityMain. The two title buttons only swap which page is visible;
 * both pages stay inflated and receive every update.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanor.Data.DataOutdoorInfo;

/**
 * Subclass of ActivityBaseInfo that supplies the initLayout, initLayoutTitle, setLanguageForTitle
 * and initItem overrides; m_commRes, UiUpdateTitle, setTopTitleLanguage and initTitleAlarm are
 * inherited from the base.
 */
public class ActivityOutdoorInfo extends ActivityBaseInfo
{
	
	/**
	 * The two header buttons from the info_container button row; whichever has the
	 * bg_blue_btn_click background marks the page currently shown.
	 */
	private Button			m_btnPart;
	private Button			m_btnTemp;
	
	/**
	 * Filled in setLanguageForTitle in the same order as m_resourceIdOfTextViewItemTitle, so the
	 * TITLE_* constants index both arrays.
	 */
	private TextView []		m_textViewItemTitle;
	/**
	 * Filled in initItemValue from m_resourceIdOfTextViewItemValue and indexed by the VALUE_*
	 * constants; it has 22 entries against 19 titles, so a title index is never interchangeable
	 * with a value index.
	 */
	private TextView []		m_textViewItemValue;
	
	/**
	 * Root of the inflated info_outdoor layout; it holds both pages and is the only child of the
	 * container body frame.
	 */
	private LinearLayout 	m_linearLayoutOutdoorInfo;
	/**
	 * Component page, visible at start and whenever the part button is pressed.
	 */
	private LinearLayout 	m_linearLayoutPart;
	/**
	 * Temperature page, hidden at start and shown only by the temp button.
	 */
	private LinearLayout 	m_linearLayoutTemp;
	
	
	// ui resource information
	private int [] 			m_resourceIdOfTextViewItemTitle =
	{
		R.id.textView_OutdoorInfo_TitleTarget,				// 0
		R.id.textView_OutdoorInfo_TitleCurrent,				// 1
		R.id.textView_OutdoorInfo_TitleCompressorFreq,		// 2
		R.id.textView_OutdoorInfo_TitleFan01,				// 3
		R.id.textView_OutdoorInfo_TitleFan02,				// 4
		R.id.textView_OutdoorInfo_TitleDcLink,				// 5
		R.id.textView_OutdoorInfo_TitleInputElectricCurrent,// 6
		R.id.textView_OutdoorInfo_TitleTimer,				// 7
		R.id.textView_OutdoorInfo_TitleInputVoltage,		// 8
		R.id.textView_OutdoorInfo_TitleCompressorMode,		// 9		
		R.id.textView_OutdoorInfo_TitleEevMode,				// 10
		R.id.textView_OutdoorInfo_Temp_TitleDeliveryTemp,	// 11
		R.id.textView_OutdoorInfo_Temp_TitleCompressorInhaleTemp,// 12
		R.id.textView_OutdoorInfo_Temp_TitleCompressorDeliveryTemp,// 13
		R.id.textView_OutdoorInfo_Temp_TitlePipeMiddleTemp, // 14
		R.id.textView_OutdoorInfo_Temp_TitlePipeExitTemp,	// 15
		R.id.textView_OutdoorInfo_Temp_TitleHeatsinkTemp,	// 16
		R.id.textView_OutdoorInfo_Temp_TitleOutdoorTemp,	// 17
		R.id.textView_OutdoorInfo_TitleEevValue,			// 18
	};

	
	/**
	 * The position of each id here is the value of its VALUE_* constant, e.g. position 13 is the
	 * target delivery temperature, which is why VALUE_TARGET_INV_TD is 13 although it is declared
	 * last; onCreate sizes m_textViewItemValue from this array's length.
	 */
	private int[] 			m_resourceIdOfTextViewItemValue =
	{
		R.id.textView_OutdoorInfo_ValueTargetCompressorFreq,// 0
		R.id.textView_OutdoorInfo_ValueCurrentCompressorFreq,// 1
		R.id.textView_OutdoorInfo_ValueTargetFan01,			// 2
		R.id.textView_OutdoorInfo_ValueCurrentFan01,		// 3
		R.id.textView_OutdoorInfo_ValueTargetFan02,			// 4
		R.id.textView_OutdoorInfo_ValueCurrentFan02,		// 5
		R.id.textView_OutdoorInfo_ValueTargetDcLink,		// 6
		R.id.textView_OutdoorInfo_ValueCurrentDcLink,		// 7
		R.id.textView_OutdoorInfo_ValueInputElectricCurrent,// 8
		R.id.textView_OutdoorInfo_ValueTimer,				// 9
		R.id.editText_OutdoorInfo_ValueInputVoltage,		// 10
		R.id.editText_OutdoorInfo_ValueCompressorMode,		// 11
		R.id.editText_OutdoorInfo_ValueEevMode,				// 12
		R.id.textView_OutdoorInfo_Temp_ValueTargetDeliveryTemp,	// 13
		R.id.textView_OutdoorInfo_Temp_ValueCurrentDeliveryTemp,// 14
		R.id.textView_OutdoorInfo_Temp_ValueCompressorInhaleTemp// 15
		,R.id.editText_OutdoorInfo_Temp_ValueCompressorDeliveryTemp,//16
		R.id.textView_OutdoorInfo_Temp_ValuePipeMiddleTemp, 	// 17
		R.id.textView_OutdoorInfo_Temp_ValuePipeExitTemp,		// 18
		R.id.textView_OutdoorInfo_Temp_ValueHeatsinkTemp,		// 19
		R.id.textView_OutdoorInfo_Temp_ValueOutdoorTemp,		// 20
		R.id.editText_OutdoorInfo_ValueEevValue,				// 21
	};
	
	// text information
	private String []		m_strCompMode;
	
	// handler for communication
	private Handler 	m_handler = new Handler() 
	{
		// The Handler is built without an explicit looper while the activity is constructed, so
		// this method runs on that thread, and the view updates below happen there rather than on
		// whichever thread sends the message.
		@Override 
		public void handleMessage(Message msg) 
		{
			// Any message code other than the two handled here falls to default and is ignored.
			switch( msg.what )
			{
				// outdoor info update
				case CommonResource.MESSAGE_UI_UPDATE_OUTDOOR_INFO: 
				{
					// Logs the numeric message code under the debug tag once for every outdoor
					// update received.
					Log.d( CommonResource.TAG_DEBUG, String.valueOf( msg.what ) );
					
					// msg.obj must be a DataOutdoorInfo; any other object throws
					// ClassCastException at this cast.
					DataOutdoorInfo outdoorInfo = ( DataOutdoorInfo )msg.obj;
					UiUpdateOutdoorInfo( outdoorInfo );
					break;
				}
				
				// back to main screen
				case CommonResource.MESSAGE_UI_UPDATE_STOP:
				{
					// Clears the shared communication state before this screen hands control back
					// to the main screen.
					m_commRes.clear();
					
					Intent iStartTopPage;
					iStartTopPage = new Intent( 
							getApplicationContext(),
							ActivityMain.class );
					// ActivityMain is started before finish() removes this screen, so Back from
					// the main screen does not return here.
					startActivity( iStartTopPage );
					finish();
					break;
				}
				
				default:
				{
					break;
				}
			}
		}
	};
	
	
	
	/**
	 * The arrays and m_strCompMode must exist before setLanguageForTitle and initItemValue fill
	 * them. m_commRes gets m_handler before the views are ready; messages to that handler are
	 * handled on this activity's thread, so none can run while onCreate is still in progress.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// info_container supplies the body frame, title bar and button row that the init methods
		// look up by id.
		setContentView(R.layout.info_container);
		
		// Both view arrays take their length from the id arrays, so adding an id only needs a
		// matching constant.
		m_textViewItemTitle = new TextView[ m_resourceIdOfTextViewItemTitle.length ];
		m_textViewItemValue = new TextView[ m_resourceIdOfTextViewItemValue.length ];
		
		// Three slots, one per MODE_COMP_* value 0 to 2; setLanguageForTitle fills them for
		// English or Korean.
		m_strCompMode 		= new String[ 3 ];
		
		// communication setting
		m_commRes.setUiUpdateMode( CommonResource.UI_UPDATE_OUTDOOR_INFO );
		// Registers this activity's handler for UI_UPDATE_OUTDOOR_INFO so that outdoor data
		// messages reach handleMessage.
		m_commRes.setUiUpdateThread( m_handler, CommonResource.UI_UPDATE_OUTDOOR_INFO );
		
		// init layout
		initLayout();
		
		// text description
		setLanguageForTitle();
		
		// init item
		initItem();
	}
	
	// init layout
	@Override
	protected void initLayout()
	{
		// init layout title
		initLayoutTitle();
		
		// init title button
		initTitleButton();
		
		
		// Emptying the body first means a repeated initLayout call replaces the outdoor layout
		// instead of stacking a second copy.
		FrameLayout frameLayout = ( FrameLayout )findViewById( R.id.frameLayout_InfoContainer_Body );
		frameLayout.removeAllViews();
				
		LayoutInflater inflaterForOutdoorInfo = ( LayoutInflater )getSystemService( LAYOUT_INFLATER_SERVICE );
		// Inflated with a null parent, so the XML root's layout parameters are not applied; the
		// frame's defaults take over when it is added below.
		m_linearLayoutOutdoorInfo = ( LinearLayout )inflaterForOutdoorInfo.inflate( R.layout.info_outdoor, null );
				
		// Searched on the inflated root rather than the activity because the layout is not
		// attached to the window yet.
		m_linearLayoutPart = ( LinearLayout )m_linearLayoutOutdoorInfo.findViewById( R.id.linearLayout_OutdoorInfo_Parts );
		m_linearLayoutTemp = ( LinearLayout )m_linearLayoutOutdoorInfo.findViewById( R.id.linearLayout_OutdoorInfo_Temp );
				
		// component page is shown first
		m_linearLayoutPart.setVisibility( LinearLayout.VISIBLE );
		// INVISIBLE, not GONE, so the hidden page keeps its place in the layout.
		m_linearLayoutTemp.setVisibility( LinearLayout.INVISIBLE );
				
		// Once added, the activity's findViewById reaches the info_outdoor views, which
		// setLanguageForTitle and initItemValue rely on.
		frameLayout.addView( m_linearLayoutOutdoorInfo );
	}
	

	
	// init layout title
	@Override
	protected void initLayoutTitle()
	{
		// The container background, the outdoor title-bar background and the button-row visibility
		// set below are what distinguish this screen inside the shared info_container layout.
		LinearLayout linearLayoutContainer = ( LinearLayout )findViewById( R.id.linearLayout_InfoContainer );
		LinearLayout linearLayoutTitle = ( LinearLayout )findViewById( R.id.linearLayout_InfoContainer_InfoTitle );
		LinearLayout linearLayoutBtn = ( LinearLayout )findViewById( R.id.linearLayout_InfoContainer_Button );
		
		TextView textView = ( TextView )findViewById( R.id.textView_InfoContainer_InfoTitle );
		
		int iLanguage = m_commRes.getLanguage();
				
		linearLayoutContainer.setBackgroundResource( R.drawable.bg_main02 );
		linearLayoutTitle.setBackgroundResource( R.drawable.bg_title_outdoor_info );
		// The button row must be visible because it holds the part and temp buttons wired in
		// initTitleButton.
		linearLayoutBtn.setVisibility( LinearLayout.VISIBLE );
		
		// Only English and Korean set the title; any other language value leaves the text the
		// layout already has.
		switch( iLanguage )
		{
			case CommonResource.LANGUAGE_ENGLISH:
			{
				textView.setText( getResources().getString( R.string.en_location_odu_info ) );
				break;
			}
			case CommonResource.LANGUAGE_KOREAN:
			{
				textView.setText( getResources().getString( R.string.kr_location_odu_info ) );
				break;
			}
			default:
			{
					
			}
		}
	}
	
	// init title menu button
	private void initTitleButton()
	{
		// resource
		m_btnPart = ( Button )findViewById( R.id.btn_InfoContainer01 );
		// Initial backgrounds match initLayout, which shows the component page first; the
		// highlight on the part button is therefore correct before any click.
		m_btnTemp = ( Button )findViewById( R.id.btn_InfoContainer02 );
		
		
		// background setting
		m_btnPart.setBackgroundResource( R.drawable.bg_blue_btn_click );
		m_btnTemp.setBackgroundResource( R.drawable.bg_blue_btn_non_click );
		
		// text setting
		int iLanguage = m_commRes.getLanguage();
		
		// Same language rule as the title: an unknown language keeps the buttons' layout text.
		switch( iLanguage )
		{
			case CommonResource.LANGUAGE_ENGLISH:
			{
				m_btnPart.setText( getResources().getString( R.string.en_outdoorinfo_component ) );	// part object
				m_btnTemp.setText( getResources().getString( R.string.en_outdoorinfo_temp ) );		// temper sensor
				break;
			}
			case CommonResource.LANGUAGE_KOREAN:
			{
				
				m_btnPart.setText( getResources().getString( R.string.kr_outdoorinfo_component ) );	// part object
				m_btnTemp.setText( getResources().getString( R.string.kr_outdoorinfo_temp ) );		// temper sensor
				break;
			}
			default:
			{
					
			}
		}
		
		// part button shows the component page
		m_btnPart.setOnClickListener( new View.OnClickListener() 
		{	
			// Shows the component page, hides the temperature page and moves the highlight to the
			// part button, keeping visibility and highlight in step.
			@Override
			public void onClick(View v) 
			{	
				m_linearLayoutPart.setVisibility( LinearLayout.VISIBLE );
				m_linearLayoutTemp.setVisibility( LinearLayout.INVISIBLE );
						
				m_btnPart.setBackgroundResource( R.drawable.bg_blue_btn_click );
				m_btnTemp.setBackgroundResource( R.drawable.bg_blue_btn_non_click );
			}
		});
				
				
		// temp button shows the temperature page
		m_btnTemp.setOnClickListener( new View.OnClickListener() 
		{
			// Mirror of the part listener: temperature page visible, component page hidden,
			// highlight on the temp button.
			@Override
			public void onClick(View v) 
			{	
				m_linearLayoutPart.setVisibility( LinearLayout.INVISIBLE );
				m_linearLayoutTemp.setVisibility( LinearLayout.VISIBLE );
						
				m_btnPart.setBackgroundResource( R.drawable.bg_blue_btn_non_click );
				m_btnTemp.setBackgroundResource( R.drawable.bg_blue_btn_click );
			}
		});
	}
	
	
	/**
	 * Looks up every title view before any text is set, then fills titles and the compressor-mode
	 * names for the current language; it must run after initLayout because the titles live in
	 * info_outdoor. With a language other than English or Korean, the titles keep their layout
	 * text and all three m_strCompMode entries stay null.
	 */
	@Override
	protected void setLanguageForTitle()
	{

		// title alarm
		super.setTopTitleLanguage();
		
		// The loop bound comes from the id array, and onCreate gave m_textViewItemTitle the same
		// length, so each id gets a slot.
		for( int i = 0 ; i < m_resourceIdOfTextViewItemTitle.length; i++ )
		{
			m_textViewItemTitle[ i ] = ( TextView )findViewById( m_resourceIdOfTextViewItemTitle[ i ] );
		}
				
		int iLanguage = m_commRes.getLanguage();
				
		switch( iLanguage )
		{
			case CommonResource.LANGUAGE_ENGLISH:
			{
				// Each TITLE_* constant picks the view built from the id at that position, e.g.
				// TITLE_INV_TD (11) is the delivery-temperature title view.
				m_textViewItemTitle[ TITLE_TARGET ].setText( getResources().getString( R.string.en_location_target ) );
				m_textViewItemTitle[ TITLE_CURRENT ].setText(getResources().getString( R.string.en_location_present ));
				m_textViewItemTitle[ TITLE_COMP_FREQ ].setText(getResources().getString( R.string.en_outdoorinfo_inv_freq ));
				m_textViewItemTitle[ TITLE_FAN01 ].setText(getResources().getString( R.string.en_outdoorinfo_fan1_rpm ));
				m_textViewItemTitle[ TITLE_FAN02 ].setText(getResources().getString( R.string.en_outdoorinfo_fan2_rpm ));
				m_textViewItemTitle[ TITLE_DC_LINK ].setText(getResources().getString( R.string.en_outdoorinfo_dc_link ));
				m_textViewItemTitle[ TITLE_INPUT_ELEC_CURRENT ].setText(getResources().getString( R.string.en_outdoorinfo_input_current ));
				m_textViewItemTitle[ TITLE_RESTART_TIMER ].setText(getResources().getString( R.string.en_outdoorinfo_restart_timer ));
				m_textViewItemTitle[ TITLE_INPUT_VOLTAGE ].setText(getResources().getString( R.string.en_outdoorinfo_input_voltage ));
				m_textViewItemTitle[ TITLE_COMP_MODE ].setText(getResources().getString( R.string.en_outdoorinfo_comp_mode ));
				m_textViewItemTitle[ TITLE_EEV_MODE ].setText(getResources().getString( R.string.en_outdoorinfo_eev_oper_mode ));
				m_textViewItemTitle[ TITLE_INV_TD ].setText(getResources().getString( R.string.en_outdoorinfo_inv_td ));
				m_textViewItemTitle[ TITLE_INV_TIN ].setText(getResources().getString( R.string.en_outdoorinfo_inv_tin ));
				m_textViewItemTitle[ TITLE_INV_TOUT ].setText(getResources().getString( R.string.en_outdoorinfo_inv_tout ));
				m_textViewItemTitle[ TITLE_PIPE_MID_TEMP ].setText(getResources().getString( R.string.en_outdoorinfo_pipe_mid_temp ));
				m_textViewItemTitle[ TITLE_PIPE_OUT_TEMP ].setText(getResources().getString( R.string.en_outdoorinfo_pipe_exit_temp ));
				m_textViewItemTitle[ TITLE_HEATSINK_TEMP ].setText(getResources().getString( R.string.en_outdoorinfo_heatsink_temp ));
				m_textViewItemTitle[ TITLE_OUTDOOR_AIR_TEMP ].setText(getResources().getString( R.string.en_outdoorinfo_outdoor_air_temp ));
				m_textViewItemTitle[ TITLE_EEV_VALUE ].setText(getResources().getString( R.string.en_maininfo_eev ));
				
				// The compressor mode number reported by the unit selects directly into these
				// slots: 0 stop, 1 start, 2 steady state.
				m_strCompMode[ MODE_COMP_STOP ] 		= getResources().getString( R.string.en_comp_mode_stop );
				m_strCompMode[ MODE_COMP_START ] 		= getResources().getString( R.string.en_comp_mode_start );
				m_strCompMode[ MODE_COMP_STEADY ] 		= getResources().getString( R.string.en_comp_mode_steady_state );
				
				break;
			}
			case CommonResource.LANGUAGE_KOREAN:
			{
				m_textViewItemTitle[ TITLE_TARGET ].setText( getResources().getString( R.string.kr_location_target ) );
				m_textViewItemTitle[ TITLE_CURRENT ].setText(getResources().getString( R.string.kr_location_present ));
				m_textViewItemTitle[ TITLE_COMP_FREQ ].setText(getResources().getString( R.string.kr_outdoorinfo_inv_freq ));
				m_textViewItemTitle[ TITLE_FAN01 ].setText(getResources().getString( R.string.kr_outdoorinfo_fan1_rpm ));
				m_textViewItemTitle[ TITLE_FAN02 ].setText(getResources().getString( R.string.kr_outdoorinfo_fan2_rpm ));
				m_textViewItemTitle[ TITLE_DC_LINK ].setText(getResources().getString( R.string.kr_outdoorinfo_dc_link ));
				m_textViewItemTitle[ TITLE_INPUT_ELEC_CURRENT ].setText(getResources().getString( R.string.kr_outdoorinfo_input_current ));
				m_textViewItemTitle[ TITLE_RESTART_TIMER ].setText(getResources().getString( R.string.kr_outdoorinfo_restart_timer ));
				m_textViewItemTitle[ TITLE_INPUT_VOLTAGE ].setText(getResources().getString( R.string.kr_outdoorinfo_input_voltage ));
				m_textViewItemTitle[ TITLE_COMP_MODE ].setText(getResources().getString( R.string.kr_outdoorinfo_comp_mode ));
				m_textViewItemTitle[ TITLE_EEV_MODE ].setText(getResources().getString( R.string.kr_outdoorinfo_eev_oper_mode ));
				m_textViewItemTitle[ TITLE_INV_TD ].setText(getResources().getString( R.string.kr_outdoorinfo_inv_td ));
				m_textViewItemTitle[ TITLE_INV_TIN ].setText(getResources().getString( R.string.kr_outdoorinfo_inv_tin ));
				m_textViewItemTitle[ TITLE_INV_TOUT ].setText(getResources().getString( R.string.kr_outdoorinfo_inv_tout ));
				m_textViewItemTitle[ TITLE_PIPE_MID_TEMP ].setText(getResources().getString( R.string.kr_outdoorinfo_pipe_mid_temp ));
				m_textViewItemTitle[ TITLE_PIPE_OUT_TEMP ].setText(getResources().getString( R.string.kr_outdoorinfo_pipe_exit_temp ));
				m_textViewItemTitle[ TITLE_HEATSINK_TEMP ].setText(getResources().getString( R.string.kr_outdoorinfo_heatsink_temp ));
				m_textViewItemTitle[ TITLE_OUTDOOR_AIR_TEMP ].setText(getResources().getString( R.string.kr_outdoorinfo_outdoor_air_temp ));
				m_textViewItemTitle[ TITLE_EEV_VALUE ].setText( getResources().getString( R.string.kr_maininfo_eev ));
				
				m_strCompMode[ MODE_COMP_STOP ] 		= getResources().getString( R.string.kr_comp_mode_stop );
				m_strCompMode[ MODE_COMP_START ] 		= getResources().getString( R.string.kr_comp_mode_start );
				m_strCompMode[ MODE_COMP_STEADY ] 		= getResources().getString( R.string.kr_comp_mode_steady_state );
				
				break;
			}
			default:
			{
					
			}
		
		}
	}
			
	
	// init item
	@Override
	protected void initItem()
	{
		// The base class's title alarm is initialised before the value fields are looked up and
		// cleared.
		super.initTitleAlarm();
		
		initItemValue();
	}
	
	
	// init value items
	private void initItemValue()
	{
		// ui resource
		for( int i = 0; i < m_resourceIdOfTextViewItemValue.length; i++ )
		{
			// The activity's findViewById finds these inside the info_outdoor layout that
			// initLayout added to the body frame.
			m_textViewItemValue[ i ] = ( TextView )findViewById( m_resourceIdOfTextViewItemValue[ i ] );
		}
		
		// init config
		m_textViewItemValue[ VALUE_TARGET_COMP_FREQ ].setText( "" );
		// Every value field starts empty and stays so until the first outdoor update message
		// arrives.
		m_textViewItemValue[ VALUE_CURRENT_COMP_FREQ ].setText( "" );
		m_textViewItemValue[ VALUE_TARGET_FAN01 ].setText( "" );
		m_textViewItemValue[ VALUE_CURRENT_FAN01 ].setText( "" );
		m_textViewItemValue[ VALUE_TARGET_FAN02 ].setText( "" );
		m_textViewItemValue[ VALUE_CURRENT_FAN02 ].setText( "" );
		m_textViewItemValue[ VALUE_TARGET_DC_LINK ].setText( "" );
		m_textViewItemValue[ VALUE_CURRENT_DC_LINK ].setText( "" );
		m_textViewItemValue[ VALUE_INPUT_ELEC_CURRENT ].setText( "" );
		m_textViewItemValue[ VALUE_RESTART_TIMER ].setText( "" );
		m_textViewItemValue[ VALUE_INPUT_VOLTAGE ].setText( "" );
		m_textViewItemValue[ VALUE_COMP_MODE ].setText( "" );
		m_textViewItemValue[ VALUE_EEV_MODE ].setText( "" );
		m_textViewItemValue[ VALUE_TARGET_INV_TD ].setText( "" );
		m_textViewItemValue[ VALUE_CURRENT_INV_TD ].setText( "" );
		m_textViewItemValue[ VALUE_INV_TIN ].setText( "" );
		m_textViewItemValue[ VALUE_INV_TOUT ].setText( "" );
		m_textViewItemValue[ VALUE_PIPE_MID_TEMP ].setText( "" );
		m_textViewItemValue[ VALUE_PIPE_OUT_TEMP ].setText( "" );
		m_textViewItemValue[ VALUE_HEATSINK_TEMP ].setText( "" );
		m_textViewItemValue[ VALUE_OUTDOOR_AIR_TEMP ].setText( "" );
		m_textViewItemValue[ VALUE_EEV_VALUE ].setText( "" );
	}

	
	/**
	 * These mirror the positions in m_resourceIdOfTextViewItemTitle.
	 */
	private static final int TITLE_TARGET				= 0;
	private static final int TITLE_CURRENT				= 1;
	private static final int TITLE_COMP_FREQ 			= 2;
	private static final int TITLE_FAN01 				= 3;
	private static final int TITLE_FAN02 				= 4;
	private static final int TITLE_DC_LINK 				= 5;
	private static final int TITLE_INPUT_ELEC_CURRENT 	= 6;
	private static final int TITLE_RESTART_TIMER 	= 7;
	private static final int TITLE_INPUT_VOLTAGE 		= 8;
	private static final int TITLE_COMP_MODE 			= 9;
	private static final int TITLE_EEV_MODE 			= 10;
	private static final int TITLE_INV_TD 				= 11;
	private static final int TITLE_INV_TIN 				= 12;
	private static final int TITLE_INV_TOUT 			= 13;
	private static final int TITLE_PIPE_MID_TEMP 		= 14;
	private static final int TITLE_PIPE_OUT_TEMP		= 15;
	private static final int TITLE_HEATSINK_TEMP 		= 16;
	private static final int TITLE_OUTDOOR_AIR_TEMP 	= 17;
	private static final int TITLE_EEV_VALUE		 	= 18;

	/**
	 * The VALUE_* constants cover 0 to 21 exactly once, matching the 22 ids; declaration order
	 * does not matter, only each constant's number.
	 */
	private static final int VALUE_TARGET_COMP_FREQ			= 0;
	private static final int VALUE_CURRENT_COMP_FREQ 		= 1;
	private static final int VALUE_TARGET_FAN01 	 		= 2;
	private static final int VALUE_CURRENT_FAN01 			= 3;
	private static final int VALUE_TARGET_FAN02 			= 4;
	private static final int VALUE_CURRENT_FAN02 			= 5;									
	private static final int VALUE_TARGET_DC_LINK 	 		= 6;
	private static final int VALUE_CURRENT_DC_LINK 			= 7;
	private static final int VALUE_INPUT_ELEC_CURRENT 		= 8;
	private static final int VALUE_RESTART_TIMER 			= 9;
	private static final int VALUE_INPUT_VOLTAGE 			= 10;
	private static final int VALUE_COMP_MODE 				= 11;
	private static final int VALUE_EEV_MODE 	 			= 12;
	private static final int VALUE_CURRENT_INV_TD 			= 14;
	private static final int VALUE_INV_TIN 					= 15;
	private static final int VALUE_INV_TOUT 				= 16;
	private static final int VALUE_PIPE_MID_TEMP 			= 17;
	private static final int VALUE_PIPE_OUT_TEMP 			= 18;
	private static final int VALUE_HEATSINK_TEMP 			= 19;
	private static final int VALUE_OUTDOOR_AIR_TEMP 		= 20;
	private static final int VALUE_EEV_VALUE 				= 21;
	private static final int VALUE_TARGET_INV_TD 	 		= 13;
	
	/**
	 * Indices into m_strCompMode; the three of them match the array size allocated in onCreate.
	 */
	private static final int MODE_COMP_STOP 				= 0;
	private static final int MODE_COMP_START 				= 1;
	private static final int MODE_COMP_STEADY 				= 2;
	
	/**
	 * Refreshes the base alarm title, then overwrites every value field from the component and
	 * temperature parts of the data, including fields on the hidden page. Numeric readings are
	 * shown by string concatenation of the number and a unit constant from CommonResource.
	 */
	private void UiUpdateOutdoorInfo( DataOutdoorInfo outdoorInfo )
	{
		UiUpdateTitle( outdoorInfo.m_alarmTitle );
		
		// A target frequency of 58, for instance, becomes "58" directly followed by the text of
		// UNIT_FREQ.
		m_textViewItemValue[ VALUE_TARGET_COMP_FREQ ].setText( outdoorInfo.m_infoComponent.m_wCompFreqTarget + CommonResource.UNIT_FREQ );
		m_textViewItemValue[ VALUE_CURRENT_COMP_FREQ ].setText( outdoorInfo.m_infoComponent.m_wCompFreqCurrent + CommonResource.UNIT_FREQ );
		
		
		m_textViewItemValue[ VALUE_TARGET_FAN01 ].setText( outdoorInfo.m_infoComponent.m_wFanRpmTarget01 + CommonResource.UNIT_RPM );
		m_textViewItemValue[ VALUE_CURRENT_FAN01 ].setText( outdoorInfo.m_infoComponent.m_wFanRpmCurrent01 + CommonResource.UNIT_RPM );
		m_textViewItemValue[ VALUE_TARGET_FAN02 ].setText( outdoorInfo.m_infoComponent.m_wFanRpmTarget02 + CommonResource.UNIT_RPM );
		m_textViewItemValue[ VALUE_CURRENT_FAN02 ].setText( outdoorInfo.m_infoComponent.m_wFanRpmCurrent02 + CommonResource.UNIT_RPM );
		
		
		m_textViewItemValue[ VALUE_TARGET_DC_LINK ].setText( outdoorInfo.m_infoComponent.m_wDcLinkTarget + CommonResource.UNIT_VOLTAGE );
		// m_wDcLintCurrent feeds the current DC link field, paired with m_wDcLinkTarget above.
		m_textViewItemValue[ VALUE_CURRENT_DC_LINK ].setText( outdoorInfo.m_infoComponent.m_wDcLintCurrent + CommonResource.UNIT_VOLTAGE );
		
		// %1.1f needs a float or double and keeps one decimal place, e.g. 12.04 shows as "12.0A";
		// String.format uses the default locale, so the decimal separator may be a comma.
		m_textViewItemValue[ VALUE_INPUT_ELEC_CURRENT ].setText( String.format( "%1.1fA", outdoorInfo.m_infoComponent.m_wInputElecCurrent) );
		m_textViewItemValue[ VALUE_RESTART_TIMER ].setText( outdoorInfo.m_infoComponent.m_wRestartTimer + CommonResource.UNIT_TIME );
		m_textViewItemValue[ VALUE_INPUT_VOLTAGE ].setText( outdoorInfo.m_infoComponent.m_wInputVoltage + CommonResource.UNIT_VOLTAGE );
		
		// The main EEV opening, m_wMainLEV, goes to the EEV value field with the pulse unit.
		m_textViewItemValue[ VALUE_EEV_VALUE ].setText( outdoorInfo.m_infoComponent.m_wMainLEV + CommonResource.UNIT_PULSE );
		
	
		/* mode */
		int nCompMode = outdoorInfo.m_infoComponent.m_wCompOperationMode;
		
		// 0 to 2 (MODE_COMP_STOP..MODE_COMP_STEADY) index the mode names; any other mode the unit
		// reports is shown as its raw number, as the EEV mode is.
		if( nCompMode >= 0 && nCompMode < m_strCompMode.length )
			m_textViewItemValue[ VALUE_COMP_MODE ].setText( m_strCompMode[ nCompMode ] );
		else
			m_textViewItemValue[ VALUE_COMP_MODE ].setText( String.valueOf( nCompMode ) );
		// The EEV mode has no name table and is always shown as its raw number.
		m_textViewItemValue[ VALUE_EEV_MODE ].setText( String.valueOf( outdoorInfo.m_infoComponent.m_wEevMode ) );
	
		
		// temperatures
		m_textViewItemValue[ VALUE_TARGET_INV_TD ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fInvTdTarget ) );
		// These five temperatures are formatted by CommonResource.getTemperatureToString as
		// received, with no -273 check, unlike the three below.
		m_textViewItemValue[ VALUE_CURRENT_INV_TD ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fInvTdCurrent ) );
		m_textViewItemValue[ VALUE_PIPE_MID_TEMP ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fPipeMidTemp ) );
		m_textViewItemValue[ VALUE_HEATSINK_TEMP ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fHeatsinkTemp ) );
		m_textViewItemValue[ VALUE_OUTDOOR_AIR_TEMP ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fOutAirTemp ) );
		
		
		
		// -273 means no sensor value, shown as "-"
		if( outdoorInfo.m_infoTemp.m_fInvTin != -273 )
		{
			m_textViewItemValue[ VALUE_INV_TIN ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fInvTin ) );
		}
		else
		{
			m_textViewItemValue[ VALUE_INV_TIN ].setText( "-" );
		}
		
		// The -273 comparison is exact, so a reading such as -272.9 is still formatted as a
		// temperature.
		if( outdoorInfo.m_infoTemp.m_fInvTout != -273 )
		{
			m_textViewItemValue[ VALUE_INV_TOUT ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fInvTout ) );
		}
		else
		{
			m_textViewItemValue[ VALUE_INV_TOUT ].setText( "-" );
		}
		
		// Pipe exit temperature follows the same no-value rule as the compressor inhale and
		// delivery readings.
		if( outdoorInfo.m_infoTemp.m_fPipeOutTemp != -273 )
		{
			m_textViewItemValue[ VALUE_PIPE_OUT_TEMP ].setText( CommonResource.getTemperatureToString( outdoorInfo.m_infoTemp.m_fPipeOutTemp ) );
		}
		else
		{
			m_textViewItemValue[ VALUE_PIPE_OUT_TEMP ].setText( "-" );
		}
		
		
	}
}
