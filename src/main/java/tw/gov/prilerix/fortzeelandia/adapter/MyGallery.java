/*
 * A Gallery subclass that lets the selected page's image be panned, pinch-zoomed and double-tap
 * zoomed before swiping pages the gallery. Each event goes first to a GestureDetector for double
 * taps, then a mode field (NONE, MOVE, SCALE, SCROLL) picks the action: one finger translates the
 * image bean's show matrix, two fingers scale it about their midpoint, and once a wide image's
 * edge reaches the screen edge the mode becomes SCROLL and panning stops. Mode, midPoint and
 * prLegnth carry state from one event to the next. After each change, center pulls the mapped
 * bitmap back into place using ImageUrlsAdapter's screen size.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import tw.gov.prilerix.fortzeelandia1.R;

public class MyGallery extends Gallery {

	private final static String TAG = "MyGallery";

	private GestureDetector detector = new GestureDetector(
			new MyTouchListenr());

	private static final int NONE = 0;

	private static final int MOVE = 1;

	private static final int SCALE = 2;

	private static final int SCROLL = 3;

	private MyGallery gallery = this;

	private int mode = NONE;

	private PointF midPoint = new PointF();

	private float prLegnth = 0;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no selected page there is no image to move, so only the gallery's own paging runs.
		View iv = gallery.getSelectedView();
		if (iv == null) {
			return super.onTouchEvent(event);
		}
		// The selected page's layout holds the MyImageView whose bean owns the matrices changed
		// below.
		MyImageView miv = (MyImageView) iv
				.findViewById(R.id.imageView1);
		// Until the bean and its picture are loaded, touches only page the gallery.
		if (!miv.isReady()) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event, so a double tap is caught whatever the mode.
		detector.onTouchEvent(event);
		/**
		 * 设置多点触摸
		 */
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 第一个点按下事件会走到这里
			Log.i(TAG, "ACTION_DOWN");
			// The touch point becomes the pan origin, and MOVE lets the next move events pan.
			miv.getImageBean().getPre().set(event.getX(), event.getY());
			mode = MOVE;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// 第一个点和后面点移动事件会走到这里
			MyImageView miv2 = (MyImageView) gallery.getSelectedView()
					.findViewById(R.id.imageView1);
			if (!miv2.isReady()) {
				return super.onTouchEvent(event);
			}
			// Zooming needs exactly two pointers and a prior POINTER_DOWN that set SCALE.
			if (event.getPointerCount() == 2 && mode == SCALE) {
				float currLegnth = spacing(event);
				if (currLegnth > 10f) {
					// prLegnth is over 10 whenever SCALE is set, so the divisor is never tiny;
					// e.g. a span going from 200 to 300 gives 1.5, enlarging the image by half
					// about the midpoint.
					float sale = currLegnth / prLegnth;
					miv2.getImageBean()
							.getShowMatrix()
							.postScale(sale, sale, midPoint.x, midPoint.y);
					// Zooming out stops at the base matrix: once scale-x falls to or below it, the
					// show matrix is reset to the base.
					if (miv2.getNowSale() <= miv2.getOrrSale()) {
						miv2.getImageBean().getShowMatrix()
								.set(miv2.getImageBean().getMatrix());
					}
					miv2.reDraw();
					float x = event.getX(0) + event.getX(1);
					float y = event.getY(0) + event.getY(1);
					// The next scale step pivots about this new midpoint and measures its ratio
					// from this span.
					midPoint.set(x / 2, y / 2);
					prLegnth = currLegnth;
				}
			} else if (mode != SCROLL && mode != SCALE) {
				// rect holds the bitmap's screen bounds before this move, used below to decide
				// paging.
				RectF rect = new RectF(0, 0, miv2.getImageBean().getBm()
						.getWidth(), miv2.getImageBean().getBm().getHeight());
				miv2.getImageBean().getShowMatrix().mapRect(rect);
				PointF pf = miv2.getImageBean().getPre();
				float x = event.getX();
				float y = event.getY();
				miv2.getImageBean().getShowMatrix().postTranslate((x - pf.x),
						(y - pf.y));
				// The pan origin follows the finger, so each move adds only the delta since the
				// last event.
				miv2.getImageBean().getPre().set(event.getX(), event.getY());
				RectF rect2 = new RectF(0, 0, miv2.getImageBean().getBm()
						.getWidth(), miv2.getImageBean().getBm().getHeight());
				miv2.getImageBean().getShowMatrix().mapRect(rect2);
				float h = rect2.height();
				float w = rect2.width();
				center(miv2.getImageBean(), miv2);
				miv2.reDraw();
				// Applies only to images at least screen-wide. With screenWidth 720, right 720 or
				// left 0 switch to SCROLL; left -100 and right 1340 return false, so the gallery
				// does not page while the image pans.
				if (rect.width() >= ImageUrlsAdapter.screenWidth) {
					if (rect.right <= ImageUrlsAdapter.screenWidth) {
						mode = SCROLL;
					} else if (rect.right >= ImageUrlsAdapter.screenWidth
							&& rect.left >= 0) {
						mode = SCROLL;
					} else {
						return false;
					}
				}
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个点按下事件会走到这里
			prLegnth = spacing(event);
			// Spans of 10 or less leave the mode as it was.
			if (prLegnth > 10f) {
				mode = SCALE;
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				midPoint.set(x / 2, y / 2);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 第二个点抬起事件会走到这里. Either finger may lift; the one still down pans on from where it
			// is now.
			mode = NONE;
			int left = event.getActionIndex() == 0 ? 1 : 0;
			miv.getImageBean().getPre().set(event.getX(left), event.getY(left));
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Distance between pointers 0 and 1; (0,0) and (30,40) give 50. The event must hold two
	 * pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * Only the double tap changes the image; onShowPress just logs.
	 */
	private class MyTouchListenr extends GestureDetector.SimpleOnGestureListener {

		@Override
		@SuppressLint("NewApi")
		public boolean onDoubleTap(MotionEvent event) {
			/**
			 * 双击的时候走这个方法
			 */
			MyImageView miv2 = (MyImageView) gallery.getSelectedView()
					.findViewById(R.id.imageView1);
			// Double taps toggle: at base scale the image zooms 3x about the tap and is centred,
			// otherwise it returns to the base matrix.
			if (miv2.isOrgSize()) {
				miv2.getImageBean().getMaxMatrix();
				miv2.scale(3f, event.getX(), event.getY());
				center(miv2.getImageBean(), miv2);
			} else {
				miv2.toNormal();
			}
			miv2.reDraw();
			Log.i(TAG, "onDoubleTap");
			return super.onDoubleTap(event);

		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i(TAG, "onShowPress");
			super.onShowPress(e);
		}

	}

	/**
	 * 图片居中
	 */
	private void center(ImageUrlsAdapter.ImageBean imageBean, ImageView imageView) {

		center(imageBean, imageView, true, true);

	}

	/**
	 * Maps the bitmap bounds through a copy of the show matrix and moves each chosen axis by one
	 * postTranslate. Example: screenHeight 1280, height 800, top 100 gives deltaY 140, centring
	 * it.
	 */
	protected void center(ImageUrlsAdapter.ImageBean imageBean, ImageView imageView,
			boolean horizontal, boolean vertical) {

		Matrix m = new Matrix();
		m.set(imageBean.getShowMatrix());
		RectF rect = new RectF(0, 0, imageBean.getBm().getWidth(), imageBean
				.getBm().getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {

			if (height < ImageUrlsAdapter.screenHeight) {

				deltaY = (ImageUrlsAdapter.screenHeight - height) / 2 - rect.top;

			} else if (rect.top > 0) {

				// Taller than the screen: a gap above is closed first, else a gap below.
				deltaY = -rect.top;

			} else if (rect.bottom < ImageUrlsAdapter.screenHeight) {

				deltaY = ImageUrlsAdapter.screenHeight - rect.bottom;

			}

		}

		if (horizontal) {

			float viewWidth = ImageUrlsAdapter.screenWidth;

			if (width < viewWidth) {

				deltaX = (viewWidth - width) / 2 - rect.left;

			} else if (rect.left > 0) {

				deltaX = -rect.left;

			} else if (rect.right < viewWidth) {

				deltaX = viewWidth - rect.right;

			}

		}

		imageBean.getShowMatrix().postTranslate(deltaX, deltaY);

	}

}
