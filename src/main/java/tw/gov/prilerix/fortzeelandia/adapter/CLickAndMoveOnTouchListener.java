/*
 * Touch listener for an ImageView holding one icon that the user can drag inside the view or tap.
 * It keeps the icon's position in its own matrix and hit-tests each event against the icon bounds
 * mapped by that matrix. Touches outside those bounds return false, so other listeners can take
 * them. A down sets the anchor, a move of more than 10 px drags and limits the icon, and an up
 * with no drag since the down opens the festival screen with the stored urls.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.festival.FestivalInfoMainActivity;
import tw.gov.prilerix.fortzeelandia1.R;

/**可拖動並可點擊的圖示觸控監聽*/
public class CLickAndMoveOnTouchListener implements View.OnTouchListener {
	
	private static final String TAG = "CLickAndMoveOnTouchListener";
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int TOUCH = 2;
	private static final int CLICK = 3;
	/**
	 * TOUCH after a down and MOVE once a drag happened; only an up while still TOUCH counts as a
	 * click.
	 */
	private int mode = NONE;
	
	private PointF prePointf = new PointF();
	private List<String> urs = new ArrayList<String>();
	private Activity activity = null;
	
	private Matrix matrix = new Matrix();
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	public CLickAndMoveOnTouchListener(List<String> urs,Activity activity) {
		this.urs = urs;
		this.activity = activity;
		// The drawable is decoded only to read its size, which gives the icon bounds used by every
		// hit test and limit check.
		Bitmap bitmapForPic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.menu_newslist_2x);
		this.iconWidth = bitmapForPic.getWidth();
		this.iconHeight = bitmapForPic.getHeight();
		
	}


	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		RectF rect = new RectF(0, 0, iconWidth, iconHeight);
		matrix.mapRect(rect);
		if(rect.contains(event.getX(), event.getY())==false) 
			return false;
		// Without ACTION_MASK, pointer events carry index bits and match no case; they are still
		// consumed by the true return.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(mode!=MOVE){
				if(mode==TOUCH){
					onClick(view, event);
					Log.i(TAG, "onClick");
					mode = CLICK;
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = getDistance(event);
			// Distance is measured from the last anchor, which each drag step resets. Example: a 6
			// px move is ignored, and a later point 12 px from the anchor moves the icon 12 px.
			if(distance>10f){
				move(view, event);
				mode = MOVE;
				Log.i(TAG, "move");
			}
			break;
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "touch");
			touch(view,event);
			mode = TOUCH;
			break;
		}
		return true;
	}
	
	private float getDistance(MotionEvent event){
		float x = event.getX()-prePointf.x;
		float y = event.getY()-prePointf.y;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void touch(ImageView view,MotionEvent event) {
		prePointf.set(event.getX(), event.getY());
	}
	
	@SuppressLint("NewApi")
	private void move(ImageView view,MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		matrix.postTranslate(x-prePointf.x, y-prePointf.y);
		checkMove(view, event);
		prePointf.set(event.getX(), event.getY());
		view.setImageMatrix(matrix);// 显示所有变换
	}
	
	/**
	 * 限制圖示不超出 View 範圍
	 * @param view
	 * @param event
	 * */
	 @SuppressLint("NewApi")
	private void checkMove(ImageView view,MotionEvent event) {
		float viewWidth = view.getWidth();
		float viewHeight = view.getHeight();
		float editY = 0f;
		float editX = 0f;
		
		RectF rect = new RectF(0, 0, iconWidth, iconHeight);
		matrix.mapRect(rect);
		
		Log.v(TAG, "rect= "+String.format("(%f,%f),(%f,%f)", rect.left, rect.top, rect.right, rect.bottom));
		// Each side is corrected on its own, and the bottom and right corrections override top and
		// left when both apply. Example: a view 500 px wide with the icon's right edge at 530
		// gives editX = -30.
		if(rect.top<0f){
			editY=0f-rect.top;
			Log.v(TAG, "rect.top < 0f");
		}
		if(rect.bottom>view.getHeight()){
			editY = view.getHeight()-rect.bottom;
			Log.v(TAG, "rect.bottom > icon.getHeight()");
		}	
		if(rect.left<0f){
			editX=0f-rect.left;
			Log.v(TAG, "rect.left < 0f");
		}
		 if(rect.right>view.getWidth()){
			editX = view.getWidth()-rect.right;
			Log.v(TAG, "rect.right > icon.getWidth()");
		}
		matrix.postTranslate(editX, editY);
		view.setImageMatrix(matrix);
		prePointf.set(event.getX(), event.getY());
	}
	
	/**點擊後開啟節慶資訊頁面*/
	public void onClick(ImageView v, MotionEvent event) {
		Intent intent = new Intent();
		// The urls are passed as a String array under the key "url".
		intent.putExtra("url", urs.toArray(new String[0]));
		intent.setClass(activity, FestivalInfoMainActivity.class);
		activity.startActivity(intent);
	}
	
}
