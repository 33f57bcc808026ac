package com.zaldanor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldanor.LGPMV.ActivityMain;
import com.zaldanor.LGPMV.CommonResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The phone around the app (host parts, not the app's code), for the start and the tests: it
 * starts the app's screens as Android does (for a result, back, finish), grants the Bluetooth
 * permissions, mounts the storage, and answers the system's Bluetooth parts: the request to
 * enable the adapter, and a discovery, which finds the outdoor unit's stand-in. It also taps and
 * reads the foreground screen.
 */
public class Phone
{
	public static final String UNIT_NAME = "LGPMV Outdoor Unit";
	public static final String UNIT_ADDRESS = "00:11:22:AA:BB:CC";
	
	private final Application			m_app = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter		m_adapter;
	private final BluetoothDevice		m_unit;
	private final OutdoorUnitStandIn	m_standIn;
	private final List<Screen>			m_screens = new ArrayList<Screen>();
	private volatile Throwable			m_crash = null;
	
	private static class Screen
	{
		ActivityController<? extends Activity> m_controller;
		int m_requestCode;
		Activity m_caller;
		boolean m_bResumed = true;
	}
	
	public Phone(boolean bBluetoothOn, String snapshotCsv)
	{
		shadowOf(m_app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(m_adapter).setEnabled(bBluetoothOn);
		m_unit = m_adapter.getRemoteDevice(UNIT_ADDRESS);
		shadowOf(m_unit).setName(UNIT_NAME);
		m_standIn = new OutdoorUnitStandIn(m_unit, snapshotCsv);
		m_standIn.start();
		// As on a phone, an exception that none of the app's threads catches ends the app.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> m_crash = e);
	}
	
	public OutdoorUnitStandIn getUnit()
	{
		return m_standIn;
	}
	
	/** Starts the app as the launcher does: its application, then ActivityMain. */
	public Activity launch()
	{
		push(new Intent(m_app, ActivityMain.class), -1, null);
		settle();
		return top();
	}
	
	public Activity top()
	{
		return m_screens.isEmpty() ? null : m_screens.get(m_screens.size() - 1).m_controller.get();
	}
	
	/** Ends the app's link and threads, as the system does when it ends the app's process. */
	public void shutDown()
	{
		((CommonResource) m_app).clear();
		m_standIn.stop();
	}
	
	/** Runs the main looper and the host's parts until nothing is left to do. */
	private void settle()
	{
		boolean bChanged = true;
		while(bChanged)
		{
			if(m_crash != null)
			{
				// On Android an uncaught exception ends the process at once. Here the stored
				// exception only surfaces at the next settle, so the app's other threads run on
				// until then.
				throw new IllegalStateException("the app crashed", m_crash);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			bChanged = answerBluetooth() || startRequested() || endFinished();
		}
	}
	
	/** Lets time pass in real time; the app's threads run and the main looper keeps running. */
	public void waitSeconds(double seconds) throws InterruptedException
	{
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while(System.currentTimeMillis() < end)
		{
			settle();
			Thread.sleep(20);
		}
		settle();
	}
	
	public void back()
	{
		// Calls onBackPressed directly, so no key event passes through dispatchKeyEvent as it does
		// on a phone.
		top().onBackPressed();
		settle();
	}
	
	/** Taps the visible text (a button, a text, a list row), or picks a spinner entry. */
	public void tap(String text)
	{
		View view = findText(top().getWindow().getDecorView(), text);
		View row = rowOf(view);
		if(row != null)
		{
			ListView listView = (ListView) row.getParent();
			int position = listView.getPositionForView(row);
			listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
		}
		else if(view != null && !(view.getParent() instanceof Spinner))
		{
			// performClick runs the click listener without any touch events, so an OnTouchListener
			// never sees this tap, unlike a real tap on Android.
			view.performClick();
		}
		else if(!selectSpinnerEntry(top().getWindow().getDecorView(), text))
		{
			throw new IllegalArgumentException("nothing to tap: " + text);
		}
		settle();
	}
	
	/** Picks an options-menu item by its title, in a submenu too. */
	public void menu(String title)
	{
		Activity activity = top();
		RoboMenu menu = new RoboMenu(activity);
		// Only onCreateOptionsMenu runs, on a fresh menu. Android also calls onPrepareOptionsMenu
		// each time before it shows the menu; this stub skips that call.
		activity.onCreateOptionsMenu(menu);
		MenuItem item = findMenuItem(menu, title);
		if(item == null)
		{
			throw new IllegalArgumentException("no menu item: " + title);
		}
		activity.onOptionsItemSelected(item);
		settle();
	}
	
	/** The foreground screen's class and its visible texts, in screen order. */
	public String describe()
	{
		Activity activity = top();
		if(activity == null)
		{
			return "(no screen: the app is closed)";
		}
		List<TextView> views = visibleTexts(activity.getWindow().getDecorView(), new ArrayList<TextView>());
		// top to bottom, then left to right
		views.sort(Comparator.comparingInt((TextView view) -> onScreen(view)[1]).thenComparingInt(view -> onScreen(view)[0]));
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName());
		for(TextView view : views)
		{
			sb.append("\n  ").append(view.getText());
		}
		return sb.toString();
	}
	
	public void screenshot(File file) throws IOException
	{
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	
	private void push(Intent intent, int requestCode, Activity caller)
	{
		Screen screen = new Screen();
		screen.m_requestCode = requestCode;
		screen.m_caller = caller;
		try
		{
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen.m_controller = Robolectric.buildActivity(activityClass, intent);
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		m_screens.add(screen);
		screen.m_controller.setup();
	}
	
	private boolean startRequested()
	{
		Activity caller = top();
		if(caller == null)
		{
			return false;
		}
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		if(request == null)
		{
			return false;
		}
		if(BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.intent.getAction()))
		{
			// The system's dialog: the person says yes, and the adapter turns on.
			shadowOf(m_adapter).setEnabled(true);
			// On Android the person may refuse, and the caller then gets RESULT_CANCELED; this
			// stub never gives that answer.
			shadowOf(caller).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
			return true;
		}
		Screen screenCaller = m_screens.get(m_screens.size() - 1);
		if(screenCaller.m_bResumed && !caller.isFinishing())
		{
			// A covered screen is only paused here, whereas Android also stops an activity that a
			// full-screen one covers.
			screenCaller.m_controller.pause();
			screenCaller.m_bResumed = false;
		}
		push(request.intent, request.requestCode, caller);
		return true;
	}
	
	private boolean endFinished()
	{
		for(int i = m_screens.size() - 1; i >= 0; i--)
		{
			Screen screen = m_screens.get(i);
			Activity activity = screen.m_controller.get();
			if(!activity.isFinishing())
			{
				continue;
			}
			boolean bTop = (i == m_screens.size() - 1);
			m_screens.remove(i);
			if(screen.m_bResumed)
			{
				screen.m_controller.pause();
			}
			// The finished screen is stopped and destroyed before its caller gets the result and
			// resumes. On Android those two calls come after the caller is back in front.
			screen.m_controller.stop().destroy();
			if(screen.m_requestCode >= 0 && screen.m_caller != null && !screen.m_caller.isFinishing())
			{
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(screen.m_caller).callOnActivityResult(screen.m_requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			if(bTop && !m_screens.isEmpty())
			{
				Screen screenTop = m_screens.get(m_screens.size() - 1);
				if(!screenTop.m_bResumed && !screenTop.m_controller.get().isFinishing())
				{
					screenTop.m_controller.resume();
					screenTop.m_bResumed = true;
				}
			}
			return true;
		}
		return false;
	}
	
	private boolean answerBluetooth()
	{
		if(!m_adapter.isDiscovering())
		{
			return false;
		}
		m_adapter.cancelDiscovery();
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, m_unit);
		found.putExtra(BluetoothDevice.EXTRA_NAME, UNIT_NAME);
		m_app.sendBroadcast(found);
		m_app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}
	
	/** The visible view showing this text; a clickable one or a list row comes first. */
	private static View findText(View root, String text)
	{
		View found = null;
		for(TextView view : visibleTexts(root, new ArrayList<TextView>()))
		{
			if(text.equals(view.getText().toString()))
			{
				if(view.isClickable() || rowOf(view) != null)
				{
					return view;
				}
				found = (found == null) ? view : found;
			}
		}
		return found;
	}
	
	/** The list row that holds this view, or null. */
	private static View rowOf(View view)
	{
		while(view != null && view.getParent() instanceof View && !(view.getParent() instanceof ListView))
		{
			view = (View) view.getParent();
		}
		return (view != null && view.getParent() instanceof ListView) ? view : null;
	}
	
	private static boolean selectSpinnerEntry(View view, String text)
	{
		if(view instanceof Spinner && view.isShown())
		{
			Spinner spinner = (Spinner) view;
			for(int i = 0; i < spinner.getCount(); i++)
			{
				if(text.equals(String.valueOf(spinner.getItemAtPosition(i))))
				{
					spinner.setSelection(i);
					return true;
				}
			}
		}
		else if(view instanceof ViewGroup && !(view instanceof AdapterView))
		{
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				if(selectSpinnerEntry(group.getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private static MenuItem findMenuItem(Menu menu, String title)
	{
		for(int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if(title.equals(String.valueOf(item.getTitle())))
			{
				return item;
			}
			if(item.hasSubMenu())
			{
				MenuItem found = findMenuItem(item.getSubMenu(), title);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
	
	private static int[] onScreen(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}
	
	private static List<TextView> visibleTexts(View view, List<TextView> texts)
	{
		if(!view.isShown())
		{
			return texts;
		}
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.add((TextView) view);
		}
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				visibleTexts(group.getChildAt(i), texts);
			}
		}
		return texts;
	}
}
