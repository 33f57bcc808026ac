/*
 * Drives the troubleshooting guide through the app. The main info screen's error entry opens the
 * guide at the page for that code, and horizontal swipes turn pages and wrap at both ends. The TSG
 * menu item opens the guide at page one, and a double tap stores the fit mode in CommonResource.
 * Pages are told apart by the drawable resource the touch view shows, and swipes are built from
 * raw MotionEvents followed by a real-time wait.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaldanor.TouchImageView.ImgViewTouch;

import org.junit.Test;

/** The troubleshooting guide. */
public class ActivityTSGTest extends AppTestBase
{
	private int page()
	{
		// Reads, through Robolectric's shadow, which drawable resource the view was last set from;
		// that resource names the page shown.
		return shadowOf(((ImageView) m_phone.top().findViewById(R.id.imageView_Touch)).getDrawable()).getCreatedFromResId();
	}
	
	/** A quick horizontal swipe across the guide. */
	private void swipe(float fromX, float toX) throws Exception
	{
		ImgViewTouch view = (ImgViewTouch) m_phone.top().findViewById(R.id.imageView_Touch);
		long down = SystemClock.uptimeMillis();
		// Down, a move at the midpoint, and up, each 20 ms apart at y 200. For swipe(300, 50) the
		// move is at x 175, so the whole gesture spans 250 px in 40 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 200, 0));
		// the guide takes the next swipe after half a second
		m_phone.waitSeconds(0.6);
	}
	
	@Test
	public void theErrorButtonOpensTheCodesPageAndSwipesTurnPagesAroundTheGuide() throws Exception
	{
		// Two and a half seconds lets the page cycle bring error code 67 and its count of 8, the
		// values ProtocolLGPMVTest decodes from the same snapshot.
		openMainInfo(2.5);
		m_phone.tap("67(count : 8)");
		assertTrue(m_phone.top() instanceof ActivityTSG);
		// Error code 67 opens the guide at page 34.
		assertEquals(R.drawable.tsg_eng_34, page());
		
		// Moving right to left turns to the next page, 34 to 35.
		swipe(300, 50);
		assertEquals(R.drawable.tsg_eng_35, page());
		m_phone.back();
		
		// Help opens the guide at its first page; a swipe back from it wraps to the last page
		m_phone.menu("TSG");
		assertEquals(R.drawable.tsg_eng_01, page());
		// Left to right goes back, so from page 1 it wraps to page 46, and the next right-to-left
		// swipe wraps forward to page 1.
		swipe(50, 300);
		assertEquals(R.drawable.tsg_eng_46, page());
		swipe(300, 50);
		assertEquals(R.drawable.tsg_eng_01, page());
		
		// a double tap fits the page to the screen
		ImgViewTouch view = (ImgViewTouch) m_phone.top().findViewById(R.id.imageView_Touch);
		long down = SystemClock.uptimeMillis();
		// Two taps at the same point, each 50 ms long, the second starting 150 ms after the first.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 200, MotionEvent.ACTION_UP, 100, 100, 0));
		// The fit mode is read back from CommonResource, so the double tap must have saved it, not
		// only changed the view.
		assertEquals(ImgViewTouch.MODE_FIT_AUTO, m_commRes.loadFitMode());
	}
	
	@Test
	public void code46OpensItsOwnEnglishPage() throws Exception
	{
		// The unusual snapshot carries error code 46 with a count of 0, as the tapped text shows.
		openMainInfo(2.5, unusualSnapshot());
		m_phone.tap("46(count : 0)");
		assertEquals(R.drawable.tsg_eng_28, page());
	}
}
