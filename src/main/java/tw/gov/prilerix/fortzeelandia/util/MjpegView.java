/*
 * Draws an MJPEG stream onto a SurfaceView from a background thread. startPlayback stores the
 * stream and starts a new daemon MjpegViewThread. Once surfaceCreated sets surfaceDone, that
 * thread loops: it pulls a bitmap from the stream, scales it by displayMode and posts it to the
 * canvas. surfaceChanged passes the display size to the thread. surfaceDestroyed or stopPlayback
 * ends the loop, and the thread then closes its stream.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {

	public final static int POSITION_UPPER_LEFT = 9;
	public final static int POSITION_UPPER_RIGHT = 3;
	public final static int POSITION_LOWER_LEFT = 12;
	public final static int POSITION_LOWER_RIGHT = 6;

	public final static int SIZE_STANDARD = 1;
	public final static int SIZE_BEST_FIT = 4;
	public final static int SIZE_FULLSCREEN = 8;

	private MjpegViewThread thread;
	private MjpegInputStream mIn = null;
	private boolean showFps = false;
	/**
	 * Volatile because the surface callbacks write it on the UI thread while the drawing thread
	 * reads it on every pass of the loop.
	 */
	private volatile boolean surfaceDone = false;
	private Paint overlayPaint;
	private int overlayTextColor;
	private int overlayBackgroundColor;
	private int ovlPos;
	private int dispWidth;
	private int dispHeight;
	private int displayMode;
	private Bitmap bm;
	private Context context;
	private final String TAG = MjpegView.class.getCanonicalName();
	private MVcloseActioin mvEvnetAdapter = new MVcloseActioin() {

		@Override
		public void closeMv(View v) {

		}
	};

	public class MjpegViewThread extends Thread {
		private SurfaceHolder mSurfaceHolder;
		// The stream this thread plays and closes; a later startPlayback hands a new one to a new
		// thread.
		private MjpegInputStream in = mIn;
		// true while the thread should keep drawing
		private volatile boolean isRunning = false;

		public MjpegViewThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
			isRunning = true;

		}

		public void terminate() {
			isRunning = false;
		}

		/**
		 * Maps a bitmap size to its rectangle on the surface for the current displayMode. An
		 * unknown mode yields null, which makes draw paint black instead.
		 */
		private Rect destRect(int bmw, int bmh) {
			int tempx;
			int tempy;
			if (displayMode == MjpegView.SIZE_STANDARD) {
				// Centres the bitmap unscaled, e.g. 640x480 on 1080x1920 gives
				// Rect(220,720,860,1200).
				tempx = (dispWidth / 2) - (bmw / 2);
				tempy = (dispHeight / 2) - (bmh / 2);
				return new Rect(tempx, tempy, bmw + tempx, bmh + tempy);
			}
			if (displayMode == MjpegView.SIZE_BEST_FIT) {
				// Fits the width first and falls back to the height when the result is too tall,
				// keeping the aspect ratio. For 640x480 on 1080x1920 the aspect is 1.333 and the
				// height 810, so the rect is Rect(0,555,1080,1365).
				float bmasp = (float) bmw / (float) bmh;
				bmw = dispWidth;
				bmh = (int) (dispWidth / bmasp);
				if (bmh > dispHeight) {
					bmh = dispHeight;
					bmw = (int) (dispHeight * bmasp);
				}
				tempx = (dispWidth / 2) - (bmw / 2);
				tempy = (dispHeight / 2) - (bmh / 2);
				return new Rect(tempx, tempy, bmw + tempx, bmh + tempy);
			}
			if (displayMode == MjpegView.SIZE_FULLSCREEN) {
				return new Rect(0, 0, dispWidth, dispHeight);
			}
			return null;
		}

		public void setSurfaceSize(int width, int height) {
			// Locks the same holder monitor as draw, so a size change cannot land while a frame's
			// rectangle is being computed.
			synchronized (mSurfaceHolder) {

				dispWidth = width;
				dispHeight = height;
			}
		}

		public void run() {

			try {
				// Spins without sleeping while the surface is not ready; a frame is drawn only
				// once surfaceDone is set.
				while (isRunning) {
					if (surfaceDone) {
						try {
							draw();
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				// Closing here releases the stream however the loop ends, including after
				// terminate from stopPlayback or a stream error.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		private void draw() throws InterruptedException {
			Canvas c = null;
			Paint p = new Paint();

			try {

				bm = in.get();
				c = mSurfaceHolder.lockCanvas();

				synchronized (mSurfaceHolder) {
					Log.e(TAG, "");

					Rect destRect = bm != null ? destRect(bm.getWidth(), bm.getHeight()) : null;
					if (bm != null && destRect != null && c != null) {
						c.drawBitmap(bm, null, destRect, p);
					} else {
						c.drawColor(Color.BLACK);
						Log.e(TAG, "error......");
					}

				}

			} catch (IOException e) {
				Log.e(TAG, "e:" + e.getMessage());
				// The stream has ended or broken, so there is nothing more to draw.
				terminate();

			} catch (Exception e) {
				Log.e(TAG, "e:" + e.getMessage());

			} finally {
				// Posts back only a canvas that was actually locked; lockCanvas returns null when
				// the surface is unavailable.
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}

			}

		}

	}

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// This first thread captures mIn while it is still null and is not started here.
		// startPlayback replaces it.
		thread = new MjpegViewThread(holder, context);
		setFocusable(true);
		overlayPaint = new Paint();
		overlayPaint.setTextAlign(Paint.Align.LEFT);
		overlayPaint.setTextSize(12);
		overlayPaint.setTypeface(Typeface.DEFAULT);
		overlayTextColor = Color.WHITE;
		overlayBackgroundColor = Color.BLACK;
		ovlPos = MjpegView.POSITION_LOWER_RIGHT;
		displayMode = MjpegView.SIZE_STANDARD;
		dispWidth = getWidth();
		dispHeight = getHeight();

	}

	public void setOnMvCloseListner(MVcloseActioin mvEvnetAdapter) {

		this.mvEvnetAdapter = mvEvnetAdapter;
	}

	public void startPlayback(MjpegInputStream mIn) {
		// Must be assigned before the thread is built, because the thread copies mIn into its own
		// field when it is constructed.
		this.mIn = mIn;
		thread = new MjpegViewThread(getHolder(), context);
		thread.setDaemon(true);
		thread.start();

	}

	public void stopPlayback() {
		try {
			// terminate stops the loop at its next check, and interrupt wakes the thread if it is
			// blocked in an interruptible wait.
			thread.terminate();
			thread.interrupt();
			if (bm != null) {
				bm.recycle();
				System.gc();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {

		Log.v(TAG, "surfaceChanged");

		thread.setSurfaceSize(w, h);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
		// Cleared first so the loop draws no more frames onto the destroyed surface.
		surfaceDone = false;

		stopPlayback();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceDone = true;
		Log.v(TAG, "surfaceDon");
	}

	public void showFps(boolean b) {
		showFps = b;
	}

	public void setOverlayPaint(Paint p) {
		overlayPaint = p;
	}

	public void setOverlayTextColor(int c) {
		overlayTextColor = c;
	}

	public void setOverlayBackgroundColor(int c) {
		overlayBackgroundColor = c;
	}

	public void setOverlayPosition(int p) {
		ovlPos = p;
	}

	public void setDisplayMode(int m) {
		displayMode = m;
	}

}
