/*
 * An ImageView that draws its image through a matrix and turns touch input into drag, pinch-zoom,
 * double-tap refit and horizontal page flings. Each touch event rebuilds m_matrix from a snapshot
 * taken when the gesture started. matrixTuning then clamps the result and records it in
 * m_savedMatrix2, which is the fallback when a pinch passes the maximum scale. Layout, fling and
 * double tap instead recompute the matrix from the view size and the image's intrinsic size. The
 * fit mode switches to manual on the first effective pinch and back to auto on double tap, and
 * each switch is saved through the application's CommonResource. setInterface must be called
 * before a qualifying fling, because onFling calls the listener without a null check.
 */
package com.zaldanor.TouchImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaldanor.LGPMV.CommonResource;

public class ImgViewTouch extends ImageView {
	// 인터페이스 리스너
	private ImgViewTouchListener m_ImgViewTouchListener;

	private Matrix m_matrix;
	/**
	 * Snapshot of m_matrix taken at touch-down and again when a pinch starts. Each move rebuilds
	 * m_matrix from it, so the drag offset or pinch ratio is measured from the gesture start
	 * instead of piling up event by event.
	 */
	private Matrix m_savedMatrix;
	/**
	 * Last matrix accepted by matrixTuning or set by a reposition method; matrixTuning restores
	 * its scale and translation when a pinch exceeds MAX_SCALE.
	 */
	private Matrix m_savedMatrix2;
	private int m_modeTouchEvent = NONE;
	private PointF m_pointStart = new PointF();
	private PointF m_pointMid = new PointF();
	/**
	 * Finger distance when the pinch began, used as the denominator of the zoom ratio.
	 */
	private float oldDist = 1f;
	private Drawable m_drawable;

	/**
	 * Stays true until initImgPos first runs with a drawable; while it is true, onLayout keeps
	 * calling initImgPos.
	 */
	private boolean m_bInit = true;
	/**
	 * Width from the latest onMeasure, compared in onLayout with the width at the last full
	 * initialisation to detect a width change.
	 */
	private int m_sizeDisplayWidth = 0;
	private int m_sizePrevDisplayWidth = 0;

	public static final int MODE_FIT_AUTO = 1;
	public static final int MODE_FIT_MANUAL = 2;
	/**
	 * In auto mode the reposition methods derive the scale from the view size; in manual mode they
	 * keep the user's pinch scale.
	 */
	private int m_modeFit = 0;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Limits on the matrix scale factor, where 4 means four times the intrinsic size.
	 */
	private static final int MAX_SCALE = 4;
	private static final int MIN_SCALE = 1;

	/**
	 * Fling needs more than 160 px of horizontal travel and more than 500 px/s; a page-turning
	 * fling is followed by a 500 ms lockout.
	 */
	private static final int SWIPE_MIN_DISTANCE = 160;
	private static final int SWIPE_THRESHOLD_VELOCITY = 500;
	private static final int TIME_GESTURE_INPUT = 500;
	/**
	 * A pinch only starts or updates when the fingers are more than 10 px apart, which keeps the
	 * zoom ratio away from a near-zero denominator.
	 */
	private static final float THRESHOLD_POINT_DISTANCE = 10;

	private GestureDetector mGestureDetector;
	/**
	 * Cleared by onFling and set again 500 ms later, so at most one fling per window can turn a
	 * page.
	 */
	private boolean m_bGestureInput;

	private CommonResource m_commonRes = null;

	public void setInterface(ImgViewTouchListener viewTouchListener) {
		m_ImgViewTouchListener = viewTouchListener;
	}

	public interface ImgViewTouchListener {

		void turnRightPage();

		void turnLeftPage();
	}

	public ImgViewTouch(Context context) {
		this(context, null);
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		m_matrix = new Matrix();
		m_savedMatrix = new Matrix();
		m_savedMatrix2 = new Matrix();

		mGestureDetector = new GestureDetector(context,
				new SimpleGestureListener());
		m_bGestureInput = true;

		// The cast requires the application object to be a CommonResource, otherwise construction
		// throws ClassCastException.
		m_commonRes = (CommonResource) context.getApplicationContext();
		m_modeFit = MODE_FIT_AUTO;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// With the width unchanged and initialisation done, the image is only realigned.
		// Otherwise, on the first layout or after a width change, it is fully re-initialised. If
		// no drawable is set, initImgPos returns early and m_bInit stays true, so the next layout
		// tries again.
		if (m_sizeDisplayWidth == m_sizePrevDisplayWidth && m_bInit == false) {
			alignTopImgPos();
		} else {
			initImgPos();
			m_sizePrevDisplayWidth = m_sizeDisplayWidth;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		// The drawable is cached for the reposition methods; the image is not repositioned until
		// the next layout.
		m_drawable = getDrawable();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		m_drawable = getDrawable();
	}

	/**
	 * Caches the drawable and positions it at once, without waiting for a layout pass.
	 */
	protected void init() {
		m_drawable = getDrawable();
		initImgPos();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first, so fling and double tap are detected
		// alongside the drag and zoom handling below.
		mGestureDetector.onTouchEvent(event);
		// The mask strips the pointer index, so second-finger down and up events match whichever
		// finger triggers them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			m_savedMatrix.set(m_matrix);
			m_pointStart.set(event.getX(), event.getY());
			m_modeTouchEvent = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = this.spacing(event);

			// If the fingers start 10 px apart or closer, the mode stays DRAG.
			if (oldDist > THRESHOLD_POINT_DISTANCE) {
				m_savedMatrix.set(m_matrix);
				this.midPoint(m_pointMid, event);
				m_modeTouchEvent = ZOOM;
			}
			break;
		// Lifting any finger ends the gesture; dragging resumes only with a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			m_modeTouchEvent = NONE;
			this.restore(m_matrix);
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_modeTouchEvent == DRAG) {
				float x = event.getX();
				float y = event.getY();
				m_matrix.set(m_savedMatrix);
				// For example, a start of (100,200) and a current point of (130,180) shift the
				// snapshot by (30,-20).
				m_matrix.postTranslate(x - m_pointStart.x, y - m_pointStart.y);
			} else if (m_modeTouchEvent == ZOOM) {
				float newDist = spacing(event);
				if (newDist > THRESHOLD_POINT_DISTANCE) {
					m_matrix.set(m_savedMatrix);
					// For example, a pinch from 200 px to 300 px gives a scale of 1.5 about the
					// starting midpoint.
					float scale = newDist / oldDist;
					m_matrix.postScale(scale, scale, m_pointMid.x, m_pointMid.y);

					// The first effective pinch switches to manual fit and saves it once.
					if (m_modeFit == MODE_FIT_AUTO) {
						m_modeFit = MODE_FIT_MANUAL;
						m_commonRes.saveFitMode(m_modeFit);
					}
				}
			}
			break;
		}

		// Every event, including down and up, passes through the clamping before the matrix is
		// applied.
		matrixTuning(m_matrix);
		setImageMatrix(m_matrix);

		return true;
	}

	/**
	 * Reads pointers 0 and 1, so it is only called while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Keeps the image covering the view and within the scale limits. Later steps may override
	 * earlier ones, so the order of the steps matters.
	 */
	private void matrixTuning(Matrix matrix) {
		float matrixValue[] = new float[9];
		matrix.getValues(matrixValue);

		float prevMatrixValue[] = new float[9];
		m_savedMatrix2.getValues(prevMatrixValue);

		int displayWidth = getWidth();
		int displayHeight = getHeight();
		Drawable drawable = getDrawable();

		if (drawable != null) {
			int intrinsWidth = drawable.getIntrinsicWidth();
			int intrinsHeight = drawable.getIntrinsicHeight();
			int scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
			int scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

			// Keeps the right and bottom edges from moving inside the view. For example, a 2000 px
			// wide image in a 1080 px view gets a minimum translation of -920.
			if (matrixValue[Matrix.MTRANS_X] < displayWidth - scaledImageWidth) {
				matrixValue[Matrix.MTRANS_X] = displayWidth - scaledImageWidth;
			}

			if (matrixValue[Matrix.MTRANS_Y] < displayHeight - scaledImageHeight) {
				matrixValue[Matrix.MTRANS_Y] = displayHeight - scaledImageHeight;
			}

			// Then removes any gap at the left or top. For an axis narrower than the view, the
			// centering step below overrides this.
			if (matrixValue[Matrix.MTRANS_X] > 0) {
				matrixValue[Matrix.MTRANS_X] = 0;
			}

			if (matrixValue[Matrix.MTRANS_Y] > 0) {
				matrixValue[Matrix.MTRANS_Y] = 0;
			}
			// 최대 배율을 넘으면 이전 상태로 되돌린다.
			if (matrixValue[Matrix.MSCALE_X] > MAX_SCALE || matrixValue[Matrix.MSCALE_Y] > MAX_SCALE) {
				// Reverting to the last accepted state also undoes the translation clamps above.
				matrixValue[Matrix.MSCALE_X] = prevMatrixValue[Matrix.MSCALE_X];
				matrixValue[Matrix.MSCALE_Y] = prevMatrixValue[Matrix.MSCALE_Y];
				matrixValue[Matrix.MTRANS_X] = prevMatrixValue[Matrix.MTRANS_X];
				matrixValue[Matrix.MTRANS_Y] = prevMatrixValue[Matrix.MTRANS_Y];
			}

			// When the whole image fits at its intrinsic size, it is never scaled below 1.
			if (intrinsWidth <= displayWidth && intrinsHeight <= displayHeight) {
				// 화면보다 작은 이미지는 원래 크기보다 작게 축소하지 않는다.
				if (matrixValue[Matrix.MSCALE_X] < MIN_SCALE) {
					matrixValue[Matrix.MSCALE_X] = MIN_SCALE;
				}
				if (matrixValue[Matrix.MSCALE_Y] < MIN_SCALE) {
					matrixValue[Matrix.MSCALE_Y] = MIN_SCALE;
				}
			}
			// 화면보다 큰 이미지가 화면보다 작게 축소된 경우 화면에 맞춘다.
			else if (scaledImageWidth < displayWidth && scaledImageHeight < displayHeight) {
				// A taller-than-wide image is fitted to the height, and any other image to the
				// width. If that overflows, the checks below refit to the other axis. For example,
				// 2000x3000 in 1080x1920 gives 0.64, which is 1280 px wide, so it is refitted to
				// 1080/2000 = 0.54.
				if (intrinsWidth < intrinsHeight) {
					matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_Y] = (float) displayHeight
							/ intrinsHeight;
				} else {
					matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_Y] = (float) displayWidth
							/ intrinsWidth;
				}

				scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
				scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

				if (scaledImageWidth > displayWidth) {
					matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_Y] = (float) displayWidth / intrinsWidth;
				}
				if (scaledImageHeight > displayHeight) {
					matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_Y] = (float) displayHeight / intrinsHeight;
				}
			}

			// Sizes are recomputed because the scale may have changed above.
			scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
			scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

			// 화면보다 작은 축은 가운데로 정렬한다.
			if (scaledImageWidth < displayWidth) {
				// Centering any axis smaller than the view overrides the earlier translation
				// clamps.
				matrixValue[Matrix.MTRANS_X] = (displayWidth - scaledImageWidth) / 2.0f;
			}
			if (scaledImageHeight < displayHeight) {
				matrixValue[Matrix.MTRANS_Y] = (displayHeight - scaledImageHeight) / 2.0f;
			}

			matrix.setValues(matrixValue);

			// Records the accepted matrix as the fallback for the next over-zoom.
			m_savedMatrix2.set(matrix);
		}
	}

	private void restore(Matrix m) {
		setImageMatrix(m_matrix);
	}

	public void initImgPos() {
		// 이미지 초기화후 이미지 상태값을 저장해둔다.
		
		if (m_drawable == null)
	        return;

		if (m_bInit == true) {
			m_bInit = false;
		}
		
		float matrixValue[] = new float[9];

		int displayWidth = getWidth();
		int displayHeight = getHeight();
		int intrinsWidth = m_drawable.getIntrinsicWidth();
		int intrinsHeight = m_drawable.getIntrinsicHeight();

		m_matrix.getValues(matrixValue);
		int scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
		int scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);
		
		Log.d(CommonResource.TAG_DEBUG, "initImageView");
		
		// The image is refitted when the current scale overflows the view or the mode is auto. A
		// landscape view fits the height and a portrait view fits the width. For example, an
		// 800x1200 image in a 1080x1920 view scales by 1.35 to 1080x1620.
		if (scaledImageWidth > displayWidth || scaledImageHeight > displayHeight || m_modeFit == MODE_FIT_AUTO) {
			if (displayWidth > displayHeight) {
				matrixValue[Matrix.MSCALE_X] = (float) displayHeight / intrinsHeight;
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			} else {
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / intrinsWidth;
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			}
		}

		scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
		scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

		// A smaller axis is centered, for example (1920-1620)/2 = 150; a larger axis is pinned to
		// the left or top edge.
		if (scaledImageWidth < displayWidth)
			matrixValue[Matrix.MTRANS_X] = (displayWidth - scaledImageWidth) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_X] = 0;

		if (scaledImageHeight < displayHeight)
			matrixValue[Matrix.MTRANS_Y] = (displayHeight - scaledImageHeight) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_Y] = 0;

		m_matrix.setValues(matrixValue);

		m_savedMatrix2.set(m_matrix);

		setImageMatrix(m_matrix);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Records the measured width for onLayout's change check.
		m_sizeDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	private final class SimpleGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (m_bGestureInput == true) {
				m_bGestureInput = false;

				float matrixValue[] = new float[9];
				m_matrix.getValues(matrixValue);

				// A right-to-left fling asks for the right page, and a left-to-right one asks for
				// the left page. Both require the single-finger DRAG mode, so pinches never turn
				// pages.
				if (e1.getX() > e2.getX()
						&& Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
						&& m_modeTouchEvent == DRAG) {

					m_ImgViewTouchListener.turnRightPage();
					// Realigns using m_drawable, which is new only if the listener set an image
					// through setImageBitmap or setImageResource.
					alignTopImgPos();

				} else if (e1.getX() < e2.getX()
						&& e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
						&& m_modeTouchEvent == DRAG) {

					m_ImgViewTouchListener.turnLeftPage();
					alignTopImgPos();
				}

				// The lock is released 500 ms after any fling, whether or not a page turned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						m_bGestureInput = true;
					}
				}, TIME_GESTURE_INPUT);
			}

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(CommonResource.TAG_DEBUG, "double tap");

			// Double tap forces auto fit, saves it, and recomputes the scale.
			m_modeFit = MODE_FIT_AUTO;
			m_commonRes.saveFitMode(m_modeFit);

			doubleTapImgPos();

			return super.onDoubleTap(e);
		}
	}

	private void doubleTapImgPos() {
		// 이미지 확대, 축소후 가운데로 재조정한다.

		if (m_drawable == null)
			return;

		float matrixValue[] = new float[9];

		int displayWidth = this.getWidth();
		int displayHeight = this.getHeight();
		int intrinsWidth = m_drawable.getIntrinsicWidth();
		int intrinsHeight = m_drawable.getIntrinsicHeight();

		// An intrinsic size of -1 means the drawable has no intrinsic dimensions, so there is
		// nothing to scale against.
		if (intrinsWidth == -1 || intrinsHeight == -1)
			return;

		m_matrix.getValues(matrixValue);

		if (m_modeFit == MODE_FIT_AUTO) {
			if (displayWidth > displayHeight) {
				// In a landscape view the scale uses half the image width, with integer division.
				// For example, a 1920 px view and a 1600 px image give 1920/800 = 2.4, so only
				// about half of the image width is visible.
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / (intrinsWidth / 2);
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			} else {
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / intrinsWidth;
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			}
		}

		int scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
		int scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

		if (scaledImageWidth < displayWidth)
			matrixValue[Matrix.MTRANS_X] = (displayWidth - scaledImageWidth) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_X] = 0;

		if (scaledImageHeight < displayHeight)
			matrixValue[Matrix.MTRANS_Y] = (displayHeight - scaledImageHeight) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_Y] = 0;

		m_matrix.setValues(matrixValue);

		m_savedMatrix2.set(m_matrix);

		this.setImageMatrix(m_matrix);

	}

	private void alignTopImgPos() {
		// 이미지의 상단을 기준으로 조정한다.

		if (m_drawable == null)
			return;

		int displayWidth = this.getWidth();
		int displayHeight = this.getHeight();
		int intrinsWidth = m_drawable.getIntrinsicWidth();
		int intrinsHeight = m_drawable.getIntrinsicHeight();

		if (intrinsWidth == -1 || intrinsHeight == -1)
			return;

		float matrixValue[] = new float[9];

		m_matrix.getValues(matrixValue);

		// Same auto scale as doubleTapImgPos; manual mode keeps the current scale.
		if (m_modeFit == MODE_FIT_AUTO) {
			if (displayWidth > displayHeight) {
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / (intrinsWidth / 2);
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			} else {
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / intrinsWidth;
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			}
		}

		int scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
		int scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);

		// An image smaller than the view on both axes is enlarged. A taller-than-wide image is
		// fitted to the width, and any other image to the height.
		if (scaledImageWidth < displayWidth
				&& scaledImageHeight < displayHeight) {

			if (intrinsWidth < intrinsHeight) {
				matrixValue[Matrix.MSCALE_X] = (float) displayWidth / intrinsWidth;
				matrixValue[Matrix.MSCALE_Y] = matrixValue[Matrix.MSCALE_X];
			} else {
				matrixValue[Matrix.MSCALE_Y] = (float) displayHeight / intrinsHeight;
				matrixValue[Matrix.MSCALE_X] = matrixValue[Matrix.MSCALE_Y];
			}

			scaledImageWidth = (int) (intrinsWidth * matrixValue[Matrix.MSCALE_X]);
			scaledImageHeight = (int) (intrinsHeight * matrixValue[Matrix.MSCALE_Y]);
		}

		if (scaledImageWidth < displayWidth)
			matrixValue[Matrix.MTRANS_X] = (displayWidth - scaledImageWidth) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_X] = 0;

		// A translation of 0 on an axis larger than the view shows the image's top or left edge.
		if (scaledImageHeight < displayHeight)
			matrixValue[Matrix.MTRANS_Y] = (displayHeight - scaledImageHeight) / 2.0f;
		else
			matrixValue[Matrix.MTRANS_Y] = 0;

		m_matrix.setValues(matrixValue);

		m_savedMatrix2.set(m_matrix);

		this.setImageMatrix(m_matrix);

	}
}
