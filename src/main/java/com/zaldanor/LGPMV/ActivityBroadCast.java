/*
 * Each screen registers its own ACTION_EXIT receiver in onCreate and removes it in onDestroy, so
 * one broadcast finishes every live screen. The cast in onCreate requires the application object
 * to be a CommonResource, and subclasses must call super.onCreate before using m_commRes.
 */
package com.zaldanor.LGPMV;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the app's screens. m_commRes is the CommonResource application, and every screen closes
 * itself when the app's exit broadcast arrives.
 */
public class ActivityBroadCast extends Activity
{
	public static final String ACTION_EXIT = "com.zaldanor.LGPMV.ACTION_EXIT";
	
	protected CommonResource m_commRes;
	
	private final BroadcastReceiver m_receiverExit = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_commRes = (CommonResource) getApplicationContext();
		registerReceiver(m_receiverExit, new IntentFilter(ACTION_EXIT));
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(m_receiverExit);
		super.onDestroy();
	}
}
