/*
 * Shows a bundled bitmap in an ImageView that the user can drag with one finger and pinch-zoom
 * with two. On create, the bitmap is decoded and scaled to fit the display, and a touch listener
 * is attached. Each touch event rebuilds the shared matrix from savedMatrix, the snapshot taken
 * when the gesture began, plus the current offset or scale. checkSize then limits the scale and
 * center keeps the image on screen before the matrix is applied. The mode field carries the
 * gesture state from one event to the next.
 */
package tw.gov.prilerix.fortzeelandia.traffic;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import tw.gov.prilerix.fortzeelandia1.R;

public class TrafficBikeInfoActivity extends Activity {

	private static final int DRAG_STATUS = 0;
	private static final int NONE_STATUS = 1;
	private static final int ZOME_STATUS = 2;
	/**
	 * Upper bound on the matrix X scale; a pinch that goes beyond it falls back to the matrix
	 * saved when the gesture started.
	 */
	final static float MAX_SCALE = 10f;
	private static final int RECOVER_STATUS = 3;

	/** 顯示IMAGE **/
	private ImageView imageView;

	/**
	 * Set on down events and read by ACTION_MOVE and checkSize; it starts as NONE, so moves before
	 * any down change nothing.
	 */
	private int mode = NONE_STATUS;

	private ImageDetialBean bean = new ImageDetialBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_inform_bike_view);
		imageView = (ImageView) findViewById(R.id.imageView1);
		drawableToBitmap();
	}

	/**
	 * Holds the bitmap, display metrics and touch points that the touch listener and center share.
	 */
	private class ImageDetialBean {
		public ImageDetialBean() {
			dm = new DisplayMetrics();
			pretPoint = new PointF();
			nextPoint = new PointF();
			midPoint = new PointF();
		}

		/** 實際呈現的圖片 **/
		private Bitmap bitmap = null;
		/** 用於獲得螢幕解析度以判斷圖片的顯示區域 **/
		private DisplayMetrics dm;
		/** 前一次觸碰位置座標 **/
		private PointF pretPoint;
		/** 後一次觸碰位置座標 **/
		private PointF nextPoint;
		/** 兩指觸碰的中間點 **/
		private PointF midPoint;
		/** 兩指觸碰間的距離 **/
		private float dist;
	}

	/**
	 * Must run after imageView is found, because setPicContetn attaches the touch listener to it.
	 */
	private void drawableToBitmap() {
		Resources resources = getResources();
		bean.bitmap = BitmapFactory.decodeResource(resources, R.drawable.bike);
		setPicContetn();
		imageView.setImageMatrix(matrix);
	}

	private void center() {
		center(true, true);
	}

	/**
	 * 將圖片置中
	 * 
	 * @param horizontal
	 *            是否調整水平位置
	 * @param vertical
	 *            是否調整垂直位置
	 */
	protected void center(boolean horizontal, boolean vertical) {

		// Works on a copy so that mapping the bitmap bounds leaves matrix untouched; rect becomes
		// the image's on-screen bounds.
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bean.bitmap.getWidth(),
				bean.bitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int screenHeight = bean.dm.heightPixels;
			// When the image is shorter than the screen it is centred, e.g. screen 1000, height
			// 600, top 100 gives deltaY = 200 - 100 = 100; when it is taller, only a gap at the
			// top or bottom is closed.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = screenHeight - rect.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = bean.dm.widthPixels;
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);

	}

	/**
	 * Distance between the first two pointers, so it is only called when a second finger is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 控制圖片的縮放 **/
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken at gesture start; each move resets matrix to it and applies the total offset
	 * or scale, so per-event changes never accumulate.
	 */
	Matrix savedMatrix = new Matrix();

	@SuppressWarnings("deprecation")
	private void setPicContetn() {
		DisplayMetrics dm = bean.dm;
		Bitmap bm = bean.bitmap;
		// Fills bean.dm with the display size, which center also reads as the visible area.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scaleWidth = ((float) dm.widthPixels) / bm.getWidth();
		float scaleHeight = ((float) dm.heightPixels) / bm.getHeight();
		// Fits the whole image, e.g. screen 1080x1920 and bitmap 2160x1920 give 0.5 and 1.0, so
		// 0.5 is used.
		float scale = Math.min(scaleWidth, scaleHeight);
		matrix.setScale(scale, scale);
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					imageView.setImageBitmap(bean.bitmap);
					savedMatrix.set(matrix);
					bean.pretPoint.set(event.getX(), event.getY());
					mode = DRAG_STATUS;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Baseline distance that later zoom moves divide by.
					bean.dist = spacing(event);
					// 兩隻手指的距離應大於10方才視為兩點觸碰
					if (bean.dist > 10f) {
						mode = ZOME_STATUS;
						savedMatrix.set(matrix);
						// 取得兩指的中間點座標
						float x = event.getX(0) + event.getX(1);
						float y = event.getY(0) + event.getY(1);
						bean.midPoint.set(x / 2, y / 2);
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE_STATUS;
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG_STATUS) { // 拖移狀態
						matrix.set(savedMatrix);
						PointF sp = bean.pretPoint;
						matrix.postTranslate(event.getX() - sp.x,
								event.getY() - sp.y);
					} else if (mode == ZOME_STATUS) { // 縮放狀態
						float newDist = spacing(event);
						// 兩隻手指的距離應大於10方才視為兩點觸碰
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// Relative to the gesture start, e.g. baseline 200 and now 300 give
							// 1.5, applied about the midpoint.
							float tScale = (newDist / bean.dist);
							matrix.postScale(tScale, tScale, bean.midPoint.x,
									bean.midPoint.y);
						}
					}
					break;
				}
				// Runs after every event, including up events, so the image is re-centred even
				// when the matrix did not change.
				checkSize();
				imageView.setImageMatrix(matrix);

				return true;
			}
		});

	}

	/**
	 * values[0] is the matrix X scale. Only during a zoom, a scale below 1 is replaced by a plain
	 * unit scale, which also drops any translation, and a scale above MAX_SCALE restores
	 * savedMatrix; center then repositions the result in every mode.
	 */
	private void checkSize() {
		float mScale = 0;
		float[] values = new float[9];
		matrix.getValues(values);
		mScale = values[0];
		if (mode == ZOME_STATUS) {
			if (mScale < 1.0f) { // 若資料小於1，縮小至1大小。
				matrix.setScale(1, 1);
			}
			if (mScale > MAX_SCALE) { // 若資料大於MAX_SCALE，還原動作。
				matrix.set(savedMatrix);
			}
		}
		center();
	}
}
