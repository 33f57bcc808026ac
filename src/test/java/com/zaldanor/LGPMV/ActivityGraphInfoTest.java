/*
 * Tests the graph screen and XYPlot directly. The first test waits for samples, checks the newest
 * values, and checks that exactly one plot redraws per update as the ODU, Temp and IDU switches
 * move between plots; it then drags and pinches. The second test draws a plot into a bitmap,
 * checks where the line lies, and then checks that a window wider than the data does not move when
 * dragged.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.LinkedList;

/** The graph screen's three plots. */
public class ActivityGraphInfoTest extends AppTestBase
{
	/**
	 * Indexes returned by redrawn: 0 graph_InTemp, 1 graph_OutTemp, 2 graph_Elec.
	 */
	private XYPlot[] m_plots;
	
	/** Waits one update and tells which plot was redrawn. */
	private int redrawn() throws Exception
	{
		for(XYPlot plot : m_plots)
		{
			// Invalidation flags are cleared first so that only this update's redraws count.
			shadowOf(plot).clearWasInvalidated();
		}
		m_phone.waitSeconds(1.3);
		int redrawn = -1;
		for(int i = 0; i < m_plots.length; i++)
		{
			if(shadowOf(m_plots[i]).wasInvalidated())
			{
				// A second redrawn plot fails the test, and -1 is returned when no plot redrew.
				assertEquals(-1, redrawn);
				redrawn = i;
			}
		}
		return redrawn;
	}
	
	/**
	 * Builds a touch event with one pointer per x value, all at y 50 with ids 0, 1 and so on. A
	 * shared down time ties the events into one gesture.
	 */
	private static MotionEvent event(long downTime, int action, float... x)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
		for(int i = 0; i < x.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x[i];
			coords[i].y = 50;
		}
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
	
	@Test
	public void plotsAreFedAfterAFullCycleAndTheSwitchesPickThePlot() throws Exception
	{
		openMainInfo(1.5);
		m_phone.menu("Graph");
		Activity graph = m_phone.top();
		m_plots = new XYPlot[] { (XYPlot) graph.findViewById(R.id.graph_InTemp), (XYPlot) graph.findViewById(R.id.graph_OutTemp),
				(XYPlot) graph.findViewById(R.id.graph_Elec) };
		// Counting samples before one update shows that the update appends to the series.
		int samples = m_commRes.mSeriesInTemp.get(CommonResource.IN_ROOM_TEMP).mData.size();
		assertEquals(0, redrawn());
		assertTrue(m_commRes.mSeriesInTemp.get(CommonResource.IN_ROOM_TEMP).mData.size() > samples);
		// The newest room temperature matches the 23.5 that the main info screen shows.
		assertEquals(23.5f, m_commRes.mSeriesInTemp.get(CommonResource.IN_ROOM_TEMP).mData.getLast().floatValue(), 0.01f);
		assertEquals(228, m_commRes.mSeriesElec.get(CommonResource.ELEC_VOLTAGE).mData.getLast().intValue());
		// frequency is plotted on the outdoor plot's Hz range
		assertEquals(1, m_commRes.mSeriesOutTemp.get(CommonResource.OUT_FREQUENCY).mIdxRange);
		
		// Each tap is followed by one update, and the redrawn plot shows which one is on screen: 1
		// after ODU, 2 after Temp, 0 after IDU.
		m_phone.tap("ODU");
		assertEquals(1, redrawn());
		m_phone.tap("Temp");
		assertEquals(2, redrawn());
		m_phone.tap("IDU");
		assertEquals(0, redrawn());
		
		// a drag moves the window, a pinch scales it
		XYPlot plot = m_plots[0];
		// Dragging from x 200 to 100 pulls the data left, so the window start rises above 0.
		long down = SystemClock.uptimeMillis();
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 200));
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100));
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 100));
		assertTrue(plot.getmStartPos() > 0);
		float scale = plot.getmScale();
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100));
		// The second pointer goes down at 150, 50 from the first. Moving it to 200 doubles the
		// spread to 100, so the scale doubles.
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100, 200));
		assertEquals(scale * 2, plot.getmScale(), 0.01f);
		// The pinch must not push the window start before the first sample.
		assertFalse(plot.getmStartPos() < 0);
	}
	
	@Test
	public void aZoomedInPlotDrawsSampleIAtVertexIAndADragKeepsAWideWindowAtTheStart() throws Exception
	{
		// 10 samples across a 360 x 225 graph drawn at (35, 30): sample 0 at 25, the rest at 75 of 0..100
		XYPlot plot = new XYPlot(m_commRes);
		plot.addRange(100, 0, 4, "%");
		plot.setDomainBound(10, 1000, 1, 5);
		LinkedList<DataSeries> series = new LinkedList<DataSeries>();
		series.add(new DataSeries("s", Color.RED, 0));
		series.getFirst().mData.add(25);
		for(int i = 0; i < 20; i++)
		{
			series.getFirst().mData.add(75);
		}
		plot.setSeries(series);
		plot.layout(0, 0, 400, 300);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		plot.draw(new Canvas(bitmap));
		// past vertex 1 (x 36) the line is at 75 (y 56)
		int y = -1;
		// Column 85 is x 50 inside the graph, past vertex 1 at 360 / 10 = 36. A value of 75 on
		// 0..100 is 25 percent down, and 0.25 × 225 ≈ 56.
		for(int i = 0; i < 300; i++)
		{
			int color = bitmap.getPixel(35 + 50, i);
			// Keeps the last row, scanning down, whose pixel is full red with little green, which
			// is the bottom edge of the line.
			y = (Color.red(color) == 255 && Color.green(color) < 128) ? i : y;
		}
		assertEquals(30 + 56, y, 2);
		
		// a window wider than the domain stays at its start when dragged
		plot.setmScale(0.005f);
		long down = SystemClock.uptimeMillis();
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 200));
		plot.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100));
		// The same 100-pixel drag that moved the first plot leaves the start at exactly 0 here.
		assertEquals(0, plot.getmStartPos(), 0);
	}
}
