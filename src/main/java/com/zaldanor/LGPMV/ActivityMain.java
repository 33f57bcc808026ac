/*
 * Start menu with three buttons. Start opens ActivityDeviceList and Setting opens ActivitySetting,
 * both for a result. onActivityResult tells them apart by request code. A successful device scan
 * replaces this menu with ActivityMainInfo. A successful setting result only logs the returned
 * language value. Exit finishes this activity.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ActivityMain extends ActivityBroadCast
{
	private Button m_btnStart;
	private Button m_btnSetting;
	private Button m_btnExit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    
	    initBtnStart();
	    initBtnSetting();
	    initBtnExit();
	}	
	
	private void initBtnStart()
	{
		m_btnStart = (Button)this.findViewById(R.id.btn_ActivityMain_Start);
		m_btnStart.setText(getResources().getString(R.string.name_btn_start));
		m_btnStart.setOnClickListener(
				new Button.OnClickListener()
				{	
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(getApplicationContext(), ActivityDeviceList.class);						
						// The request code is what onActivityResult switches on to route the
						// device-list result.
						startActivityForResult(intent, CommonResource.ACTIVITY_RESULT_DEVICE_SCAN);
					}			
				}
				);
	}
	
	private void initBtnSetting()
	{
		m_btnSetting = (Button)this.findViewById(R.id.btn_ActivityMain_Setting);
		m_btnSetting.setText(getResources().getString(R.string.name_btn_setting));
		m_btnSetting.setOnClickListener(
				new Button.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(getApplicationContext(), ActivitySetting.class);
						startActivityForResult(intent, CommonResource.ACTIVITY_RESULT_SETTING);
					}				
				}
				);
	}
	
	private void initBtnExit()
	{
		m_btnExit = (Button)this.findViewById(R.id.btn_ActivityMain_Exit);
		m_btnExit.setText(getResources().getString(R.string.name_btn_exit));
		m_btnExit.setOnClickListener(
				new Button.OnClickListener()
				{					
					@Override
					public void onClick(View v) 
					{
						// Finishes only this activity.
						finish();
					}
				}
				);
	}
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 switch(requestCode)
		 {
		 	case CommonResource.ACTIVITY_RESULT_DEVICE_SCAN:
		 	{
		 		// Only RESULT_OK moves on. Any other result, such as leaving with the back key,
		 		// logs a line and keeps the menu open.
		 		if(resultCode == RESULT_OK)
		 		{
		 			Intent intent = new Intent(getApplicationContext(), ActivityMainInfo.class);
		 			startActivity(intent);
		 			// The menu is finished so that backing out of ActivityMainInfo does not return
		 			// here.
		 			finish();
		 		}
		 		else
		 		{
		 			Log.d(CommonResource.TAG_DEBUG, "ActivityMain DeviceList back key press");
		 		}
		 		break;
		 	}
		 	case CommonResource.ACTIVITY_RESULT_SETTING:
		 	{
		 		if(resultCode == RESULT_OK)
		 		{
		 			// Reads the int extra under TAG_LANGUAGE and passes its text form to
		 			// CommonResource.Debug. Nothing else is done with it here.
		 			CommonResource.Debug(String.valueOf(data.getExtras().getInt(CommonResource.TAG_LANGUAGE)));
		 		}
		 		break;
		 	}
		 	default:
		 		break;	
		 }
	 }
}
