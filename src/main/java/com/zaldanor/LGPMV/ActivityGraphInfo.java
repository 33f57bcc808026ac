/*
 * Shows one of three graphs (indoor temperature, outdoor temperature with a Hz axis, or current
 * and voltage) inside the shared info container and switches between them with buttons. onCreate
 * builds the layout, line labels and graphs in that order, then registers m_handler with the
 * shared CommonResource so that update messages arrive. The graphs draw series held by m_commRes.
 * On each update the handler redraws only the graph whose explanation layout is visible, so those
 * visibility flags act as view state alongside m_subMode. A stop message clears the shared state
 * and returns to ActivityMain.
 */
package com.zaldanor.LGPMV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityGraphInfo extends ActivityBaseInfo {
	/**
	 * These values are also the indexes of m_graph: 0 for indoor temperature, 1 for outdoor
	 * temperature, 2 for electrical.
	 */
	public static final int SUB_MODE_IN_TEMP = 0;
	public static final int SUB_MODE_OUT_TEMP = 1;
	public static final int SUB_MODE_ELEC = 2;
	
	/**
	 * TEMP and ELEC index only the two-entry strSubMode label array built in initButton.
	 */
	private static final int TEMP = 0;
	private static final int ELEC = 1;
	/**
	 * These indexes, together with ROOM_TEMP at 0, address textViewTitle in setLanguageForTitle
	 * and follow the order of m_resourceIdOfTextViewLineTitle, from 0 to 11.
	 */
	private static final int PIPE_IN_TEMP = 1;
	private static final int PIPE_MID_TEMP = 2;
	private static final int PIPE_OUT_TEMP = 3;
	private static final int DICHARGE_TEMP = 4;
	private static final int SUCTION_TEMP = 5;
	private static final int OUTDOOR_PIPE_MIDE_TEMP = 6;
	private static final int OUTDOOR_PIPE_OUT_TEMP = 7;
	private static final int OUTDOOR_OUT_AIR_TEMP = 8;	
	private static final int OUTDOOR_HEATSINK_TEMP = 9;
	private static final int ROOM_TEMP = 0;
	private static final int INPUT_CURRENT = 10;
	private static final int INPUT_VOLTAGE = 11;
	
	/**
	 * The order here must match the index constants that setLanguageForTitle uses. Reordering
	 * this list would put the wrong label on a line.
	 */
	private int[] m_resourceIdOfTextViewLineTitle = { 
			R.id.textView_GraphInfo_RoomTemp,
			R.id.textView_GraphInfo_PipeInTemp,
			R.id.textView_GraphInfo_PipeMidTemp,
			R.id.textView_GraphInfo_PipeOutTemp,
			R.id.textView_GraphInfo_DichargeTemp,
			R.id.textView_GraphInfo_SuctionTemp,
			R.id.textView_GraphInfo_OutdoorPipeMidTemp,
			R.id.textView_GraphInfo_OutdoorPipeOutTemp,
			R.id.textView_GraphInfo_OutAirTemp,
			R.id.textView_GraphInfo_HeatsinkTemp,
			R.id.textView_GraphInfo_Current,
			R.id.textView_GraphInfo_Voltage
	};	

	private LinearLayout m_linearLayoutGraphInfo;
	private LinearLayout m_linearLayoutInTemp;
	private LinearLayout m_linearLayoutOutTemp;
	private LinearLayout m_linearLayoutElectronic;
	private Button m_btnMainIn;
	private Button m_btnMainOut;
	private Button m_btnSubMode;
	
	private TextView m_textViewGraphStatus;
	
	/**
	 * Starts at the Java default 0, which equals SUB_MODE_IN_TEMP and matches the indoor layout
	 * that initLayout makes visible.
	 */
	private int m_subMode;
	

	/**
	 * One slot per sub-mode, filled by the three initGraph* methods; the handler reads it by the
	 * same SUB_MODE indexes.
	 */
	private XYPlot[] m_graph = new XYPlot[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container must be set before initLayout, because initLayout finds the frame and
		// title views in it.
		setContentView(R.layout.info_container);
		initLayout();
		
		// This must run after initLayout: the line title TextViews are in the inflated graph
		// layout, which findViewById can reach only once initLayout has added it to the frame.
		setLanguageForTitle();
		// Needs m_linearLayoutGraphInfo from initLayout, since each graph view is looked up inside
		// it.
		initGraph();
		
		super.initTitleAlarm();
		
		// UI update mode 4: graph screen
		m_commRes.setUiUpdateMode(CommonResource.UI_UPDATE_GRAPH_INFO);
		// The handler is registered last, so messages are handled only after the graphs and
		// layouts it uses exist.
		m_commRes.setUiUpdateThread(m_handler, CommonResource.UI_UPDATE_GRAPH_INFO);
	}


	@Override
	protected void initLayout(){
		initLayoutTitle();
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout_InfoContainer_Body);
		// Clears whatever the container body held, so that only the graph screen is shown in it.
		frameLayout.removeAllViews();
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	// The layout is inflated detached, with no parent, and attached to the frame further down.
    	m_linearLayoutGraphInfo = (LinearLayout) layoutInflater.inflate(R.layout.info_graph, null);
    	
    	m_linearLayoutInTemp = (LinearLayout) m_linearLayoutGraphInfo.findViewById(R.id.linearLayout_GraphInfo_InTemp_Explanation);
    	m_linearLayoutOutTemp = (LinearLayout) m_linearLayoutGraphInfo.findViewById(R.id.linearLayout_GraphInfo_OutTemp_Explanation);
    	m_linearLayoutElectronic = (LinearLayout) m_linearLayoutGraphInfo.findViewById(R.id.linearLayout_GraphInfo_Elec_Explanation);    	
    	
    	// The indoor explanation is visible at first, matching m_subMode 0 and the In button that
    	// initButton highlights.
    	m_linearLayoutInTemp.setVisibility(View.VISIBLE);
    	m_linearLayoutOutTemp.setVisibility(View.INVISIBLE);
    	m_linearLayoutElectronic.setVisibility(View.INVISIBLE);
		
    	m_textViewGraphStatus = (TextView) m_linearLayoutGraphInfo.findViewById(R.id.text_GraphInfo_status);
    	// The status text is a literal rather than a string resource, so it reads the same in both
    	// languages.
    	m_textViewGraphStatus.setText("Temp");
    	
    	frameLayout.addView(m_linearLayoutGraphInfo);
    	
    	initButton();
	}

	
	@Override
	protected void initLayoutTitle(){
		LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer);
		LinearLayout linearLayoutTitle = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer_InfoTitle);
		LinearLayout linearLayoutBtn = (LinearLayout) findViewById(R.id.linearLayout_InfoContainer_Button);
		TextView textView = (TextView) findViewById(R.id.textView_InfoContainer_InfoTitle);
		
		// Sets the graph screen's background and title art, and shows the container's button row
		// that holds the two main buttons.
		linearLayoutContainer.setBackgroundResource(R.drawable.bg_main02);
		linearLayoutTitle.setBackgroundResource(R.drawable.bg_title_graph_info);		
		linearLayoutBtn.setVisibility(View.VISIBLE);

		
		// With any language other than these two, the title keeps the text the layout gives it.
		switch(m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			textView.setText(getResources().getString(R.string.en_location_graph_info));
			break;
		case CommonResource.LANGUAGE_KOREAN:
			textView.setText(getResources().getString(R.string.kr_location_graph_info));
			break;
		default:
			break;
		}

	}


	private void initButton(){
		// The two main buttons belong to the container's button row, so the activity finds them;
		// the sub-mode button belongs to the inflated graph layout.
		m_btnMainIn = (Button) findViewById(R.id.btn_InfoContainer01);
		m_btnMainOut = (Button) findViewById(R.id.btn_InfoContainer02);
		m_btnSubMode = (Button) m_linearLayoutGraphInfo.findViewById(R.id.btn_GraphInfo_SubMode);		
		
		m_btnMainIn.setBackgroundResource(R.drawable.bg_blue_btn_click);
		m_btnMainOut.setBackgroundResource(R.drawable.bg_blue_btn_non_click);
	
		// The click listeners capture this local array, so the sub-mode labels are fixed once, in
		// the language chosen at setup.
		String strSubMode[] = new String[2];
		switch(m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			m_btnMainIn.setText(getResources().getString(R.string.en_graphinfo_idu));
			m_btnMainOut.setText(getResources().getString(R.string.en_graphinfo_odu));
			strSubMode[TEMP] = getResources().getString(R.string.en_graphinfo_temp);
			strSubMode[ELEC] = getResources().getString(R.string.en_graphinfo_elec);
			m_btnSubMode.setText(strSubMode[TEMP]);
			break;
		case CommonResource.LANGUAGE_KOREAN:
			m_btnMainIn.setText(getResources().getString(R.string.kr_graphinfo_idu));
			m_btnMainOut.setText(getResources().getString(R.string.kr_graphinfo_odu));
			strSubMode[TEMP] = getResources().getString(R.string.kr_graphinfo_temp);
			strSubMode[ELEC] = getResources().getString(R.string.kr_graphinfo_elec);
			m_btnSubMode.setText(strSubMode[TEMP]);
			break;
		}
		// Hidden at first, because it only toggles between the two outdoor views.
		m_btnSubMode.setVisibility(View.INVISIBLE);

		
		m_btnMainIn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The In button always returns to the indoor temperature view, whichever view was
				// shown before, and hides the sub-mode button.
				m_subMode = SUB_MODE_IN_TEMP;

				m_linearLayoutInTemp.setVisibility(View.VISIBLE);
				m_linearLayoutOutTemp.setVisibility(View.INVISIBLE);
				m_linearLayoutElectronic.setVisibility(View.INVISIBLE);
				
				m_btnSubMode.setVisibility(View.INVISIBLE);
				
				m_btnMainIn.setBackgroundResource(R.drawable.bg_blue_btn_click);
				m_btnMainOut.setBackgroundResource(R.drawable.bg_blue_btn_non_click);
				
				m_textViewGraphStatus.setText("Temp");				
			}
		});
		
		m_btnMainOut.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The Out button always lands on outdoor temperature, even when the electrical
				// view was last shown, so the sub-mode label is reset to TEMP below.
				m_subMode = SUB_MODE_OUT_TEMP;

				m_linearLayoutInTemp.setVisibility(View.INVISIBLE);
				m_linearLayoutOutTemp.setVisibility(View.VISIBLE);
				m_linearLayoutElectronic.setVisibility(View.INVISIBLE);
				
				m_btnSubMode.setVisibility(View.VISIBLE);
				
				m_btnMainIn.setBackgroundResource(R.drawable.bg_blue_btn_non_click);
				m_btnMainOut.setBackgroundResource(R.drawable.bg_blue_btn_click);

				m_btnSubMode.setText(strSubMode[TEMP]);
				m_textViewGraphStatus.setText("Temp");
			}
		});
		
		m_btnSubMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// Toggles between the two outdoor views. For example, from OUT_TEMP one click
				// gives ELEC, shows the electrical layout and labels the button with the ELEC
				// text; a second click goes back. In IN_TEMP nothing changes, and there the button
				// is invisible anyway.
				if(m_subMode == SUB_MODE_OUT_TEMP){
					m_subMode = SUB_MODE_ELEC;

					m_linearLayoutInTemp.setVisibility(View.INVISIBLE);
					m_linearLayoutOutTemp.setVisibility(View.INVISIBLE);
					m_linearLayoutElectronic.setVisibility(View.VISIBLE);					
					m_btnSubMode.setText(strSubMode[ELEC]);
					m_textViewGraphStatus.setText("Elec");
				}else if(m_subMode == SUB_MODE_ELEC){
					m_subMode = SUB_MODE_OUT_TEMP;

					m_linearLayoutInTemp.setVisibility(View.INVISIBLE);
					m_linearLayoutOutTemp.setVisibility(View.VISIBLE);
					m_linearLayoutElectronic.setVisibility(View.INVISIBLE);
					m_btnSubMode.setText(strSubMode[TEMP]);
					m_textViewGraphStatus.setText("Temp");
				}									
			}	
		});
	}


	@Override
	protected void setLanguageForTitle() {
		// The TextViews are gathered in id-array order, so each index constant selects the
		// matching line label.
		TextView[] textViewTitle = new TextView[m_resourceIdOfTextViewLineTitle.length];
		for(int i=0; i<m_resourceIdOfTextViewLineTitle.length; i++) {
			textViewTitle[i] = (TextView) findViewById(m_resourceIdOfTextViewLineTitle[i]);
		}
		
		// There is no default case, so for other languages the line labels keep their layout text.
		switch(m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			textViewTitle[ROOM_TEMP].setText(getResources().getString(R.string.en_graphinfo_room_temp));
			textViewTitle[PIPE_IN_TEMP].setText(getResources().getString(R.string.en_graphinfo_pipe_in_temp));
			textViewTitle[PIPE_MID_TEMP].setText(getResources().getString(R.string.en_graphinfo_pipe_mid_temp));
			textViewTitle[PIPE_OUT_TEMP].setText(getResources().getString(R.string.en_graphinfo_pipe_out_temp));
			textViewTitle[DICHARGE_TEMP].setText(getResources().getString(R.string.en_graphinfo_dicharge_temp));
			textViewTitle[SUCTION_TEMP].setText(getResources().getString(R.string.en_graphinfo_suction_temp));
			textViewTitle[OUTDOOR_PIPE_MIDE_TEMP].setText(getResources().getString(R.string.en_graphinfo_outdoor_pipe_mid_temp));
			textViewTitle[OUTDOOR_PIPE_OUT_TEMP].setText(getResources().getString(R.string.en_graphinfo_outdoor_pipe_out_temp));
			textViewTitle[OUTDOOR_OUT_AIR_TEMP].setText(getResources().getString(R.string.en_graphinfo_outdoor_out_air_temp));
			textViewTitle[OUTDOOR_HEATSINK_TEMP].setText(getResources().getString(R.string.en_graphinfo_outdoor_heatsink_temp));
			textViewTitle[INPUT_CURRENT].setText(getResources().getString(R.string.en_graphinfo_input_current));
			textViewTitle[INPUT_VOLTAGE].setText(getResources().getString(R.string.en_graphinfo_input_voltage));			
			break;
		case CommonResource.LANGUAGE_KOREAN:
			textViewTitle[ROOM_TEMP].setText(getResources().getString(R.string.kr_graphinfo_room_temp));
			textViewTitle[PIPE_IN_TEMP].setText(getResources().getString(R.string.kr_graphinfo_pipe_in_temp));
			textViewTitle[PIPE_MID_TEMP].setText(getResources().getString(R.string.kr_graphinfo_pipe_mid_temp));
			textViewTitle[PIPE_OUT_TEMP].setText(getResources().getString(R.string.kr_graphinfo_pipe_out_temp));
			textViewTitle[DICHARGE_TEMP].setText(getResources().getString(R.string.kr_graphinfo_dicharge_temp));
			textViewTitle[SUCTION_TEMP].setText(getResources().getString(R.string.kr_graphinfo_suction_temp));
			textViewTitle[OUTDOOR_PIPE_MIDE_TEMP].setText(getResources().getString(R.string.kr_graphinfo_outdoor_pipe_mid_temp));
			textViewTitle[OUTDOOR_PIPE_OUT_TEMP].setText(getResources().getString(R.string.kr_graphinfo_outdoor_pipe_out_temp));
			textViewTitle[OUTDOOR_OUT_AIR_TEMP].setText(getResources().getString(R.string.kr_graphinfo_outdoor_out_air_temp));
			textViewTitle[OUTDOOR_HEATSINK_TEMP].setText(getResources().getString(R.string.kr_graphinfo_outdoor_heatsink_temp));
			textViewTitle[INPUT_CURRENT].setText(getResources().getString(R.string.kr_graphinfo_input_current));
			textViewTitle[INPUT_VOLTAGE].setText(getResources().getString(R.string.kr_graphinfo_input_voltage));			
			break;
		}
		
	}


	/**
	 * Empty override: this screen has no items to set up.
	 */
	@Override
	protected void initItem() {
	}

	
	/**
	 * Each call fills its own m_graph slot, so their order does not matter; all three need the
	 * inflated layout.
	 */
	private void initGraph() {
		initGraphInTemp();
		initGraphOutTemp();
		initGraphElec();
	}
	
	private void initGraphInTemp(){
		m_graph[SUB_MODE_IN_TEMP] = (XYPlot) m_linearLayoutGraphInfo.findViewById(R.id.graph_InTemp);
		// All three graphs get the same domain arguments. 60*60 is 3600, and (float)1/60 casts
		// before dividing, giving about 0.0167; integer division would give 0.
		m_graph[SUB_MODE_IN_TEMP].setDomainBound(60*60, 10000, (float)1/60, 8);
		// The unit is read once, at creation. 110 'C equals 230 'F (110 × 9/5 + 32), and -40 is
		// the same in both scales, so both choices cover the same temperature span.
		if(m_commRes.getTempUnit() == CommonResource.TEMP_UNIT_FAHRENHEIT) {
			m_graph[SUB_MODE_IN_TEMP].addRange(230, -40, 15, "'F");
		} else {
			m_graph[SUB_MODE_IN_TEMP].addRange(110, -40, 15, "'C");
		}
		// The series belongs to m_commRes rather than this activity, so each redraw shows whatever
		// that shared object currently holds.
		m_graph[SUB_MODE_IN_TEMP].setSeries(m_commRes.mSeriesInTemp);
	}
	
	private void initGraphOutTemp(){
		m_graph[SUB_MODE_OUT_TEMP] = (XYPlot) m_linearLayoutGraphInfo.findViewById(R.id.graph_OutTemp);
		m_graph[SUB_MODE_OUT_TEMP].setDomainBound(60*60, 10000, (float)1/60, 8);
		if(m_commRes.getTempUnit() == CommonResource.TEMP_UNIT_FAHRENHEIT) {
			m_graph[SUB_MODE_OUT_TEMP].addRange(230, -40, 15, "'F");
		} else {
			m_graph[SUB_MODE_OUT_TEMP].addRange(110, -40, 15, "'C");
		}
		// The outdoor graph has a second range labelled Hz, from 0 to 110, besides its temperature
		// range.
		m_graph[SUB_MODE_OUT_TEMP].addRange(110, 0, 11, "Hz");
		m_graph[SUB_MODE_OUT_TEMP].setSeries(m_commRes.mSeriesOutTemp);
	}
	
	private void initGraphElec(){
		m_graph[SUB_MODE_ELEC] = (XYPlot) m_linearLayoutGraphInfo.findViewById(R.id.graph_Elec);
		m_graph[SUB_MODE_ELEC].setDomainBound(60*60, 10000, (float)1/60, 8);
		
		// The electrical graph has two fixed ranges, amperes 0 to 20 and volts 180 to 280, which
		// do not depend on the temperature unit.
		m_graph[SUB_MODE_ELEC].addRange(20, 0, 10, "A");
		m_graph[SUB_MODE_ELEC].addRange(280, 180, 10, "V");
		m_graph[SUB_MODE_ELEC].setSeries(m_commRes.mSeriesElec);
	}
	
	
	
	
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that builds the activity,
	 * the main thread, so handleMessage may touch views.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case CommonResource.MESSAGE_UI_UPDATE_GRAPH_INFO: // graph update
				// The button logic leaves exactly one explanation layout visible, so each update
				// message redraws just the graph on screen.
				if(m_linearLayoutInTemp.getVisibility() == View.VISIBLE) {
					m_graph[SUB_MODE_IN_TEMP].redraw(true);
				} else if(m_linearLayoutOutTemp.getVisibility() == View.VISIBLE){
					m_graph[SUB_MODE_OUT_TEMP].redraw(true);
				} else if(m_linearLayoutElectronic.getVisibility() == View.VISIBLE){
					m_graph[SUB_MODE_ELEC].redraw(true);
				}
				
				// Each update also refreshes the three title indicators: slot 0 follows
				// m_bStateFileSave, slot 1 m_bStateCheck and slot 2 m_bStateRx, each showing the
				// response or no-response icon.
				if(m_commRes.m_bStateFileSave){
					m_imageViewTopAlarm[0].setImageResource(R.drawable.comm_response_32);
				} else{
					m_imageViewTopAlarm[0].setImageResource(R.drawable.comm_not_response_32);
				}
				if(m_commRes.m_bStateCheck){
					m_imageViewTopAlarm[1].setImageResource(R.drawable.comm_response_32);
				} else{
					m_imageViewTopAlarm[1].setImageResource(R.drawable.comm_not_response_32);
				}
				if(m_commRes.m_bStateRx){
					m_imageViewTopAlarm[2].setImageResource(R.drawable.comm_response_32);
				}else{
					m_imageViewTopAlarm[2].setImageResource(R.drawable.comm_not_response_32);
				}

				break;
				
			case CommonResource.MESSAGE_UI_UPDATE_STOP: // disconnected
				// The shared state is cleared before going back to the main screen, and finish()
				// removes this screen so Back does not return to stale graphs.
				m_commRes.clear();
				Intent intDisconnect = new Intent(getApplicationContext(), ActivityMain.class);
				startActivity(intDisconnect);
				finish();
				break;
			}
			
		}
	};
}
