/*
 * Subclasses fill in the screens, while this base owns the shared pieces. onCreate picks the mode
 * texts once by language, and initTitleAlarm must run before UiUpdateTitle because it finds and
 * caches the three icons. The options menu switches screens or drives CSV logging through the
 * shared CommonResource. Save start opens ActivityFileSetting and, on an OK result, opens the
 * chosen file and turns saving on. Save stop turns saving off, waits for the writer flag to clear,
 * then detaches and closes the stream. Exit clears the shared state and broadcasts ACTION_EXIT so
 * every screen closes.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldanor.Data.DataAlarmTitle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the four info screens: the title alarms (0 save, 1 check, 2 rx), the mode texts in the
 * chosen language, and the options menu shared by every info screen.
 */
public abstract class ActivityBaseInfo extends ActivityBroadCast
{
	/**
	 * One icon per title alarm, in the same save, check, rx order as the id arrays; it stays null
	 * until initTitleAlarm runs.
	 */
	protected ImageView[]	m_imageViewTopAlarm;
	
	// Indexed by the mode values of the protocol: operation 0 off, 1 cool, 2 heat; THM and REM 0 off, 1 on.
	protected String[]		m_strOperationMode;
	protected String[]		m_strThmMode;
	protected String[]		m_strRemMode;
	
	/**
	 * View ids in alarm order, so the index pairs each icon with the matching DataAlarmTitle flag
	 * in UiUpdateTitle.
	 */
	private int[] m_resourceIdOfImageViewTopAlarm = {	R.id.imageView_InfoContainer_SaveAlarm,
														R.id.imageView_InfoContainer_CheckAlarm,
														R.id.imageView_InfoContainer_RxAlarm };
	
	/**
	 * Label ids in the same order, matched by index to the label strings in setTopTitleLanguage.
	 */
	private int[] m_resourceIdOfTextViewTopAlarm = {	R.id.textView_InfoContainer_TitleSaveAlarm,
														R.id.textView_InfoContainer_TitleCheckAlarm,
														R.id.textView_InfoContainer_TitleRxAlarm };
	
	/**
	 * Hooks for subclasses: this base never calls them, so each subclass decides when they run.
	 */
	protected abstract void initLayout();
	
	protected abstract void initLayoutTitle();
	
	protected abstract void setLanguageForTitle();
	
	protected abstract void initItem();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loads the saved unit, which getTemperatureToString reads.
		m_commRes.getTempUnit();
		
		// The language is read once here, so a later change shows only on screens created
		// afterwards.
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_KOREAN)
		{
			// Array positions follow the protocol codes, so the order off, cool, heat must be
			// kept.
			m_strOperationMode = new String[] { getString(R.string.kr_oper_mode_off), getString(R.string.kr_oper_mode_cool), getString(R.string.kr_oper_mode_heat) };
			m_strThmMode = new String[] { getString(R.string.kr_off), getString(R.string.kr_on) };
		}
		else
		{
			m_strOperationMode = new String[] { getString(R.string.en_oper_mode_off), getString(R.string.en_oper_mode_cool), getString(R.string.en_oper_mode_heat) };
			m_strThmMode = new String[] { getString(R.string.en_off), getString(R.string.en_on) };
		}
		// REM and THM share one array object, so a change to an element of either shows in both.
		m_strRemMode = m_strThmMode;
	}
	
	// labels of the title alarms in the chosen language.
	protected void setTopTitleLanguage()
	{
		int[] resourceIdOfLabel;
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_KOREAN)
		{
			resourceIdOfLabel = new int[] { R.string.kr_location_save, R.string.kr_location_ch, R.string.kr_location_rx };
		}
		else
		{
			resourceIdOfLabel = new int[] { R.string.en_location_save, R.string.en_location_ch, R.string.en_location_rx };
		}
		// Both arrays are walked together, so each label list must keep the save, check, rx order
		// of the text view ids.
		for(int i = 0; i < m_resourceIdOfTextViewTopAlarm.length; i++)
		{
			((TextView) findViewById(m_resourceIdOfTextViewTopAlarm[i])).setText(resourceIdOfLabel[i]);
		}
	}
	
	/**
	 * Finds the three icons and shows every alarm as off until the first update. The layout must
	 * already be set, or findViewById returns null and the setImageResource call throws.
	 */
	protected void initTitleAlarm()
	{
		m_imageViewTopAlarm = new ImageView[m_resourceIdOfImageViewTopAlarm.length];
		for(int i = 0; i < m_resourceIdOfImageViewTopAlarm.length; i++)
		{
			m_imageViewTopAlarm[i] = (ImageView) findViewById(m_resourceIdOfImageViewTopAlarm[i]);
			m_imageViewTopAlarm[i].setImageResource(R.drawable.comm_not_response_32);
		}
	}
	
	/**
	 * Maps each flag to the lit or unlit icon: save true, check false, rx true lights icons 0 and
	 * 2. initTitleAlarm must have run first, or the array is null.
	 */
	protected void UiUpdateTitle(DataAlarmTitle alarm)
	{
		boolean[] bState = { alarm.m_bSave, alarm.m_bCheck, alarm.m_bRx };
		for(int i = 0; i < bState.length; i++)
		{
			m_imageViewTopAlarm[i].setImageResource(bState[i] ? R.drawable.comm_response_32 : R.drawable.comm_not_response_32);
		}
	}
	
	/**
	 * Builds File, View and Help submenus with labels picked by language. The order argument sorts
	 * items within each submenu, and the item ids are what onOptionsItemSelected switches on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean bKorean = (m_commRes.getLanguage() == CommonResource.LANGUAGE_KOREAN);
		
		SubMenu menuFile = menu.addSubMenu(0, CommonResource.MENU_FILE, 0, bKorean ? R.string.kr_menu_file : R.string.en_menu_file);
		menuFile.add(0, CommonResource.SUB_MENU_SAVE_START, 0, bKorean ? R.string.kr_sub_menu_save_start : R.string.en_sub_menu_save_start);
		menuFile.add(0, CommonResource.SUB_MENU_SAVE_STOP, 1, bKorean ? R.string.kr_sub_menu_save_stop : R.string.en_sub_menu_save_stop);
		menuFile.add(0, CommonResource.SUB_MENU_EXIT, 2, bKorean ? R.string.kr_sub_menu_exit : R.string.en_sub_menu_exit);
		
		SubMenu menuView = menu.addSubMenu(0, CommonResource.MENU_VIEW, 1, bKorean ? R.string.kr_menu_view : R.string.en_menu_view);
		menuView.add(0, CommonResource.SUB_MENU_MAIN_INFO, 0, bKorean ? R.string.kr_sub_menu_main_info : R.string.en_sub_menu_main_info);
		menuView.add(0, CommonResource.SUB_MENU_OUTDOOR_INFO, 1, bKorean ? R.string.kr_sub_menu_outdoor_info : R.string.en_sub_menu_outdoor_info);
		menuView.add(0, CommonResource.SUB_MENU_INDOOR_INFO, 2, bKorean ? R.string.kr_sub_menu_indoor_info : R.string.en_sub_menu_indoor_info);
		menuView.add(0, CommonResource.SUB_MENU_GRAPH, 3, bKorean ? R.string.kr_sub_menu_graph : R.string.en_sub_menu_graph);
		
		SubMenu menuHelp = menu.addSubMenu(0, CommonResource.MENU_HELP, 2, bKorean ? R.string.kr_menu_help : R.string.en_menu_help);
		menuHelp.add(0, CommonResource.SUB_MENU_TSG, 0, bKorean ? R.string.kr_sub_menu_tsg : R.string.en_sub_menu_tsg);
		return true;
	}
	
	/**
	 * Save start gets its answer in onActivityResult, the view items replace this screen instead
	 * of stacking on it, and unhandled ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case CommonResource.SUB_MENU_SAVE_START:
			startActivityForResult(new Intent(getApplicationContext(), ActivityFileSetting.class), CommonResource.ACTIVITY_RESULT_FILE_SAVE);
			return true;
		case CommonResource.SUB_MENU_SAVE_STOP:
			stopFileSave();
			return true;
		case CommonResource.SUB_MENU_EXIT:
			// Clears the shared CommonResource before the broadcast, which every ActivityBroadCast
			// screen, this one included, answers by finishing.
			m_commRes.clear();
			sendBroadcast(new Intent(ACTION_EXIT));
			return true;
		case CommonResource.SUB_MENU_MAIN_INFO:
			return openInfo(ActivityMainInfo.class);
		case CommonResource.SUB_MENU_OUTDOOR_INFO:
			return openInfo(ActivityOutdoorInfo.class);
		case CommonResource.SUB_MENU_INDOOR_INFO:
			return openInfo(ActivityIndoorInfo.class);
		case CommonResource.SUB_MENU_GRAPH:
			return openInfo(ActivityGraphInfo.class);
		case CommonResource.SUB_MENU_TSG:
			startActivityForResult(new Intent(getApplicationContext(), ActivityTSG.class), CommonResource.ACTIVITY_RESULT_TSG);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Starts the chosen screen and finishes this one, so switching does not pile up info screens.
	 * It always returns true to mark the item as handled.
	 */
	private boolean openInfo(Class<?> classInfo)
	{
		startActivity(new Intent(getApplicationContext(), classInfo));
		finish();
		return true;
	}
	
	private void stopFileSave()
	{
		// Saving is turned off before the wait, so no new row starts while the loop waits for the
		// current one.
		m_commRes.setStateFileSave(false);
		// The update thread may be writing a row; the stream is closed only after it is done.
		while(m_commRes.m_isWriting)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				// If interrupted, the wait gives up and the stream is closed anyway.
				break;
			}
		}
		FileOutputStream fos = m_commRes.getFilestream();
		// The stream is detached before closing, so the shared field is null even if close fails,
		// and a second stop finds nothing to close.
		m_commRes.setFileStram(null);
		if(fos != null)
		{
			try
			{
				fos.close();
			}
			catch(IOException e)
			{
				Log.d(CommonResource.TAG_DEBUG, "file close fail : " + e.toString());
			}
		}
	}
	
	/**
	 * Only an OK result from the file setting screen opens a stream, and other results, including
	 * the TSG screen's, are ignored here. The FileName extra is used as the path as is, and
	 * FileOutputStream creates the file or truncates an existing one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == CommonResource.ACTIVITY_RESULT_FILE_SAVE && resultCode == RESULT_OK)
		{
			try
			{
				m_commRes.setFileStram(new FileOutputStream(data.getStringExtra("FileName")));
				// Saving is turned on only after the stream is set, and stays off when the file
				// cannot be opened.
				m_commRes.setStateFileSave(true);
			}
			catch(IOException e)
			{
				Log.d(CommonResource.TAG_DEBUG, "file open fail : " + e.toString());
			}
		}
	}
}
