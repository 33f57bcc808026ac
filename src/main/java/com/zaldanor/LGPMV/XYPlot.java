/*
 * Draws data series as line graphs in an ImageView that the user can pan and pinch-zoom, with a
 * labelled y axis on the left and an optional second one on the right. Axes and labels go into the
 * offscreen bitmap mBmp, the plot itself into the smaller mBmpGraph, both made in onSizeChanged,
 * and draw() copies mBmp to the screen. addRange and setSeries must be called before the view is
 * first sized, because onSizeChanged picks the plot width from the range count and redraws the
 * series at once. Touch input moves mStartPos and mScale, clamps them to the domain, notifies the
 * listeners and redraws.
 */
package com.zaldanor.LGPMV;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.LinkedList;

public class XYPlot extends ImageView {

	/**
	 * One y axis: values from bottom to top span the full plot height and are split into div
	 * labelled ticks; a series picks its axis by index into mRange.
	 */
	public class Range {
		public float top;
		public float bottom;
		public int div;
		public String label;
	}

	/**
	 * mDomainValueScale turns a sample position into an axis label; mDomainScale is the number of
	 * samples across the plot at mScale 1, so mDomainScale / mScale samples are visible at any
	 * zoom; mDomainMax is the sample count that panning and zooming may not pass.
	 */
	private float mDomainValueScale = 1;
	private float mDomainScale = 1;
	private float mDomainMax = 10000;
	private int mDomainDiv = 4;
	private float mScale = 1;
	private float mScaleDefault = 1;
	/**
	 * Index of the first visible sample; it is fractional while panning and is rounded to the
	 * nearest sample when drawn.
	 */
	private float mStartPos = 0;
	private Paint mPaint;
	/**
	 * Layout sizes in pixels: a column per y axis, the domain label area below the plot, the title
	 * row above it and a small gap.
	 */
	private static final int RANGE_WIDTH = 30;
	private static final int DOMAIN_HEIGHT = 45;
	private static final int LABEL_MARGIN = 25;
	private static final int MARGIN = 5;
	

	private Bitmap mBmp = null;
	private Bitmap mBmpGraph;
	private Canvas mCanvasGraph;
	private Canvas mCanvas = null;
	private LinkedList<Range> mRange;
	private LinkedList<DataSeries> mSeries;
	private OnZoomingListener mListenerZooming = null;
	private OnMovingListener mListenerMoving = null;
	private boolean isInitCanvas = false;

	private static final int NONE = 0;
	private static final int ONE_FINGER_DRAG = 1;
	private static final int TWO_FINGERS_DRAG = 2;
	
	/**
	 * Static, so the gesture state is shared by every XYPlot instance.
	 */
	static int mTouchStatus = NONE;
	private float mOldFingerPos;

	public interface OnZoomingListener {
		void onZooming();
	}

	public void setOnZoomingListener(OnZoomingListener l) {
		mListenerZooming = l;
	}

	public interface OnMovingListener {
		void onMoving();
	}

	public void setOnMovingListener(OnMovingListener l) {
		mListenerMoving = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBmp);
		
		// Example with w 400 and h 300: one range gives a plot of 400-30-5-5 = 360 by 300-45-5-25
		// = 225 pixels; two ranges leave 330 pixels of width for the right axis.
		if(mRange.size()==1){
			mBmpGraph = Bitmap.createBitmap(w - RANGE_WIDTH - MARGIN - MARGIN, h - DOMAIN_HEIGHT - MARGIN - LABEL_MARGIN, Bitmap.Config.ARGB_8888);
		}else 
			mBmpGraph = Bitmap.createBitmap(w - RANGE_WIDTH - RANGE_WIDTH - MARGIN - MARGIN, h - DOMAIN_HEIGHT - MARGIN - LABEL_MARGIN, Bitmap.Config.ARGB_8888);
		
		mCanvasGraph = new Canvas(mBmpGraph);
		
		// Only from here on does redraw draw anything; before this it returns false because the
		// canvases do not exist yet.
		isInitCanvas = true;
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);
		redraw(true);
	}

	private void init() {
		mRange = new LinkedList<Range>();
	}

	public void setSeries(LinkedList<DataSeries> series) {
		mSeries = series;
	}

	public XYPlot(Context context) {
		super(context);
		init();
	}

	public XYPlot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XYPlot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public float getmScale() {
		return mScale;
	}

	public void setmScale(float mScale) {
		this.mScale = mScale;
	}

	public float getmStartPos() {
		return mStartPos;
	}

	public void setmStartPos(float mStartPos) {
		this.mStartPos = mStartPos;
	}

	public float getmScaleDefault() {
		return mScaleDefault;
	}

	public void setmScaleDefault(float mScaleDefault) {
		this.mScaleDefault = mScaleDefault;
	}

	/**
	 * The bitmaps are redrawn on every call; isForceDraw only decides whether invalidate is
	 * called, so without it the screen is not updated.
	 */
	public boolean redraw(boolean isForceDraw) {
		if (!isInitCanvas)
			return false;

		drawBg();
		drawData(mSeries);
		if (isForceDraw)
			invalidate();
		return true;
	}

	/**
	 * Clears all of mBmp, the plot area included, then draws the axes; drawData then paints the
	 * plot over the middle.
	 */
	public boolean drawBg() {
		mCanvas.drawColor(Color.WHITE);
		drawRange();
		drawDomain();
		return true;
	}

	private boolean drawData(LinkedList<DataSeries> series) {
		// With no series the plot area is left as the white that drawBg painted.
		if (series.size() == 0)
			return false;

		mCanvasGraph.drawColor(Color.WHITE);

		mCanvasGraph.drawRect(0, 0, mCanvasGraph.getWidth(),
				mCanvasGraph.getHeight(), mPaint);
		Path[] path = new Path[series.size()];
		for (int idxSeries = 0; idxSeries < series.size(); idxSeries++)
			path[idxSeries] = new Path();

		// mDomainScale / mScale is the count of visible samples. If it is below the plot width,
		// each sample gets one vertex; otherwise each pixel column gets one. Example with
		// mDomainScale 600 and width 300: at mScale 4, 150 samples are 2 pixels apart; at mScale
		// 1, 600 samples give 2 samples per pixel.
		if ((mDomainScale / mScale) < mBmpGraph.getWidth()) {
			for (int idxSeries = 0; idxSeries < series.size(); idxSeries++) {
				DataSeries currSeries = series.get(idxSeries);
				LinkedList<Number> currData = currSeries.mData;
				float srcPos;

				srcPos = mStartPos;
				// Rounds to the nearest sample, as the branch below does: vertex i shows sample
				// mStartPos + i.
				if ((int) (srcPos + 0.5f) < currData.size()) {
					float newValue = currData.get((int) (srcPos + 0.5f))
							.floatValue();
					// map the value onto the graph's y axis
					float newHeight = mBmpGraph.getHeight();
					// Maps the value linearly so bottom lands on the lower edge and top on the
					// upper edge. Example: height 200, range 0 to 100, value 25 gives scale 2 and
					// y = 200 - 25*2 = 150. top must differ from bottom.
					float newScale = mBmpGraph.getHeight()
							/ (mRange.get(currSeries.mIdxRange).top - mRange
									.get(currSeries.mIdxRange).bottom);
					newValue = newHeight
							- (newValue - mRange.get(currSeries.mIdxRange).bottom)
							* newScale;
					path[idxSeries].moveTo(0, newValue);

					// The bound takes in the sample that sits at x equal to the plot width; the
					// loop stops early once the data runs out.
					for (int i = 1; i < (mDomainScale / mScale + 1); i++) {
						if ((int) (srcPos + i + 0.5f) >= currData.size())
							break;
						newValue = currData.get((int) (srcPos + i + 0.5f))
								.floatValue();
						newHeight = mBmpGraph.getHeight();
						newScale = mBmpGraph.getHeight()
								/ (mRange.get(currSeries.mIdxRange).top - mRange
										.get(currSeries.mIdxRange).bottom);
						newValue = newHeight
								- (newValue - mRange
										.get(currSeries.mIdxRange).bottom)
								* newScale;
						path[idxSeries].lineTo(mBmpGraph.getWidth() * i
								* mScale / mDomainScale, newValue);
					}
				}
			}
		} else {
			// Samples per pixel column, at least 1 in this branch because the visible count is no
			// less than the width.
			float step = mDomainScale / (mBmpGraph.getWidth() * mScale);
			float srcPos;

			for (int idxSeries = 0; idxSeries < series.size(); idxSeries++) {
				DataSeries currSeries = series.get(idxSeries);
				LinkedList<Number> currData = currSeries.mData;
				srcPos = mStartPos;
				if ((int) (srcPos + 0.5f) < currData.size()) {
					float newValue = currData.get((int) (srcPos + 0.5f))
							.floatValue();
					// map the value onto the graph's y axis
					float newHeight = mBmpGraph.getHeight();
					float newScale = mBmpGraph.getHeight()
							/ (mRange.get(currSeries.mIdxRange).top - mRange
									.get(currSeries.mIdxRange).bottom);
					newValue = newHeight
							- (newValue - mRange.get(currSeries.mIdxRange).bottom)
							* newScale;
					path[idxSeries].moveTo(0, newValue);
					srcPos += step;
					for (int i = 1; i < mBmpGraph.getWidth(); i++) {
						if ((int) (srcPos + 0.5f) >= currData.size())
							break;
						newValue = currData.get((int) (srcPos + 0.5f))
								.floatValue();
						newHeight = mBmpGraph.getHeight();
						newScale = mBmpGraph.getHeight()
								/ (mRange.get(currSeries.mIdxRange).top - mRange
										.get(currSeries.mIdxRange).bottom);
						newValue = newHeight
								- (newValue - mRange
										.get(currSeries.mIdxRange).bottom)
								* newScale;
						path[idxSeries].lineTo(i, newValue);
						srcPos += step;
					}
				}
			}
		}
		// Each path is stroked with its own series' Paint once all are built, so later series draw
		// over earlier ones.
		for (int idxSeries = 0; idxSeries < series.size(); idxSeries++) {
			mCanvasGraph.drawPath(path[idxSeries], series.get(idxSeries).mPaint);
		}
		// The MARGIN offset places the graph just inside the range column and title area.
		mCanvas.drawBitmap(mBmpGraph, RANGE_WIDTH + MARGIN, LABEL_MARGIN + MARGIN, null);
		return true;
	}

	private void drawRange() {
		if (mRange.size() == 0)
			return;

		// Tick spacing is whole pixels and labels are truncated to int. Example: range 0 to 100,
		// div 4, plot 225 high: a tick every 56 pixels, labelled 0, 25, 50, 75, 100.
		int step = mBmpGraph.getHeight() / mRange.get(0).div;
		float rangeInterval = (mRange.get(0).top - mRange.get(0).bottom)
				/ mRange.get(0).div;

		for (int i = 0; i <= mRange.get(0).div; i++) {
			mCanvas.drawText(
					String.valueOf((int) (mRange.get(0).bottom + rangeInterval
							* i)), MARGIN,
					mBmp.getHeight() - DOMAIN_HEIGHT - i * step + 2, mPaint);
			mCanvas.drawLine(RANGE_WIDTH, mBmp.getHeight() - DOMAIN_HEIGHT - i
					* step - 1, RANGE_WIDTH + MARGIN, mBmp.getHeight()
					- DOMAIN_HEIGHT - i * step - 1, mPaint);
		}

		mCanvas.drawText(mRange.get(0).label, MARGIN, 15, mPaint);

		// The second range gets its labels and ticks just to the right of the plot, spaced from
		// its own div.
		if (mRange.size() == 2) {
			step = mBmpGraph.getHeight() / mRange.get(1).div;
			rangeInterval = (mRange.get(1).top - mRange.get(1).bottom)
					/ mRange.get(1).div;
			for (int i = 0; i <= mRange.get(1).div; i++) {
				mCanvas.drawText(
						String.valueOf((int) (mRange.get(1).bottom + rangeInterval
								* i)), mBmpGraph.getWidth() + RANGE_WIDTH
								+ MARGIN + MARGIN + MARGIN, mBmp.getHeight()
								- DOMAIN_HEIGHT - i * step + 2, mPaint);
				mCanvas.drawLine(RANGE_WIDTH + mBmpGraph.getWidth() + MARGIN,
						mBmp.getHeight() - DOMAIN_HEIGHT - i * step - 1,
						RANGE_WIDTH + MARGIN + mBmpGraph.getWidth() + MARGIN,
						mBmp.getHeight() - DOMAIN_HEIGHT - i * step - 1, mPaint);
			}
			mCanvas.drawText(mRange.get(1).label, mBmpGraph.getWidth()
					+ RANGE_WIDTH + MARGIN + MARGIN + MARGIN, 15, mPaint);
		}
	}

	private void drawDomain() {
		int step = mBmpGraph.getWidth() / mDomainDiv;
		// Number of samples between two domain labels at the current zoom.
		float domainInterval = mDomainScale / (mDomainDiv * mScale);

		for (int i = 0; i <= mDomainDiv; i++) {
			// A label is the sample position times mDomainValueScale; when labels are less than
			// one such unit apart, the factor is divided back out and the raw position is shown
			// under "Time(sec)". Example: mDomainScale 600, mDomainDiv 4, valueScale 0.1,
			// mStartPos 0: at mScale 1 the interval 150 is at least 10, so labels are 0, 15, 30,
			// 45, 60 under "Time(min)"; at mScale 20 the interval 7.5 is under 10, so labels are
			// raw positions i*7.5.
			float value = (i * domainInterval + mStartPos) * mDomainValueScale;
			if(domainInterval < 1/mDomainValueScale){
				value /= mDomainValueScale;
			}
			mCanvas.drawText(String.valueOf((int) (value)),
					RANGE_WIDTH + i * step, mBmpGraph.getHeight() + MARGIN
							+ LABEL_MARGIN + 15, mPaint);
		}
		
		if(domainInterval < 1/mDomainValueScale){
			mCanvas.drawText("Time(sec)", mBmp.getWidth() / 2,
					mBmpGraph.getHeight() + MARGIN + LABEL_MARGIN + 35, mPaint);
		}else{
			mCanvas.drawText("Time(min)", mBmp.getWidth() / 2,
					mBmpGraph.getHeight() + MARGIN + LABEL_MARGIN + 35, mPaint);
		}
	}

	/**
	 * The first range is the left axis, the second the right; a third call returns false and
	 * changes nothing. div must not be zero, since drawRange divides by it.
	 */
	public boolean addRange(float top, float bottom, int div, String label) {
		if (mRange.size() >= 2)
			return false;
		Range r = new Range();
		r.top = top;
		r.bottom = bottom;
		r.div = div;
		r.label = label;
		mRange.add(r);
		return true;
	}

	/**
	 * Nothing is redrawn here; the new bounds take effect on the next redraw.
	 */
	public void setDomainBound(float domainLengthAtScale1, float domainMax,
			float valueScale, int div) {
		mDomainMax = domainMax;
		mDomainScale = domainLengthAtScale1;
		mDomainValueScale = valueScale;
		mDomainDiv = div;
	}

	@Override
	public void draw(Canvas canvas) {
		// The ImageView's own content is drawn first, and mBmp is painted over it at the origin.
		super.draw(canvas);
		if (canvas != null)
			canvas.drawBitmap(mBmp, 0, 0, null);
	}

	private float mOldScale;
	private float mOldx0;
	private float mDistBetweenFingers;
	private float mOldStart;

	/**
	 * Always returns true, so the view consumes every touch event it receives.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mOldFingerPos = event.getX();
			mTouchStatus = ONE_FINGER_DRAG;
			break;
		// Lifting any finger ends the gesture; a finger left on the screen does nothing until the
		// next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mTouchStatus = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pinch mode starts only when the fingers are more than 5 pixels apart, so
			// mDistBetweenFingers, a divisor below, is never near zero.
			if(Math.abs(event.getX(0) - event.getX(1))>5) 
			{
				mDistBetweenFingers = Math.abs(event.getX(0) - event.getX(1));
				mOldx0 = event.getX(0);
				mTouchStatus = TWO_FINGERS_DRAG;
				mOldScale = mScale;
				mOldStart = mStartPos;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchStatus == ONE_FINGER_DRAG) {
				// Converts finger movement in pixels to samples, at visible samples per pixel.
				// Example: mDomainScale 600, mScale 2, width 300 give 1 sample per pixel, so
				// dragging 30 pixels left adds 30 to mStartPos.
				float mov = (mOldFingerPos - event.getX())
						* mDomainScale / (mScale * mBmpGraph.getWidth());
				mStartPos += mov;
				if (mStartPos < 0)
					mStartPos = 0;

				// When the window does not fit inside mDomainMax, the view pins to 0, as a pinch
				// does.
				if (mStartPos + mDomainScale / mScale >= mDomainMax) {
					// Keeps the last visible sample below mDomainMax; with mDomainMax 1000 and 300
					// samples visible, the start becomes 699.
					mStartPos = mDomainMax - 1 - mDomainScale / mScale;
					if (mStartPos < 0)
						mStartPos = 0;
				}

				mOldFingerPos = event.getX();
				if (mListenerMoving != null)
					mListenerMoving.onMoving();
				redraw(true);
				break;
			}
			
			if (mTouchStatus == TWO_FINGERS_DRAG) {
				// Zoom follows the ratio of the current to the starting finger distance; spreading
				// the fingers to twice that distance doubles the scale.
				float newScale = mOldScale
						* (Math.abs(event.getX(0) - event.getX(1)) / mDistBetweenFingers);
				// The sample under pixel x is start + x*mDomainScale/(width*scale); this start
				// keeps the sample first under finger 0 under its new x, so the plot zooms around
				// that finger.
				float newStart = mOldStart
						+ mDomainScale
						/ mBmpGraph.getWidth()
						* (mOldx0 / mOldScale - event.getX(0) / newScale);
				if (newStart < 0)
					newStart = 0;
				if (mDomainScale / newScale + newStart >= mDomainMax) {
					newStart = mDomainMax - 1 - mDomainScale
							/ newScale;
					if(newStart < 0){
						newStart = 0;
						// When the domain cannot fill the window, the zoom is set so that exactly
						// mDomainMax - 1 samples are visible from position 0.
						newScale = mDomainScale / (mDomainMax - 1);
					}
				}
				mScale = newScale;
				mStartPos = newStart;

				if (mListenerZooming != null)
					mListenerZooming.onZooming();
				redraw(true);
				break;
			}
		default:
			break;
		}
		return true;
	}
}
