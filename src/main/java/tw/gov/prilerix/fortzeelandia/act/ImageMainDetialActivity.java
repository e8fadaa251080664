/*
 * Shows one picture full-screen with drag and pinch-zoom, next to a list of parking lots. onCreate
 * loads the bitmap on a worker thread and hands it to hander on the main thread. hander fits the
 * picture to imageViewLayout with setPicContetn, which also installs the touch listener, and then
 * centers it. Each gesture rebuilds matrix from savedMatrix, then checkSize limits the zoom and
 * center pulls the picture back into the layout. At the same time, runParkThread fetches parking
 * data once, keeps the entries whose id starts with "P" and shows them through the list adapter.
 */
package tw.gov.prilerix.fortzeelandia.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapterForCarriageway;
import tw.gov.prilerix.fortzeelandia.dto.ParkMainDTO;
import tw.gov.prilerix.fortzeelandia.util.BitmapComponet;
import tw.gov.prilerix.fortzeelandia.util.BitmapComponetImpl;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**手勢放大縮小！*/
public class ImageMainDetialActivity  extends Activity {

	/**
	 * Gesture state shared by the touch listener and checkSize; only DRAG_STATUS or ZOME_STATUS
	 * let a move change the matrix, and only ZOME_STATUS lets checkSize limit the scale.
	 */
	private int mode = NONE_STATUS;
	private ImageView imageView = null;
	/**
	 * Holds the loaded bitmap and the touch points; the bitmap is written by the loader thread and
	 * read on the main thread only after hander gets its message.
	 */
	private ImageDetialBean bean = new ImageDetialBean();
	/**圖片內容物件*/
	private BitmapComponet bitmapComponet = new BitmapComponetImpl();
	
	/**手勢*/
	Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken when a gesture starts; each move restarts from it, so offsets and scale
	 * factors count from the gesture start instead of adding up event by event.
	 */
	Matrix savedMatrix = new Matrix();
	
	//初始狀態
	private static final int NONE_STATUS = 1;
	//拖動狀態
	private static final int DRAG_STATUS = 0;
	//縮放狀態
	private static final int ZOME_STATUS = 2;
	//恢復狀態
	private static final int RECOVER_STATUS = 3;
	
	// 縮放最大scale
	static final float MAX_SCALE = 10f;
	
	private RelativeLayout imageViewLayout;
	
	// 交通資訊-停車場
	private ParkMainDTO parkMainDTO = new ParkMainDTO();
	private ListView carriagewayParkMainList;
	/**
	 * Filtered subset of the parking list that showList hands to the adapter; addList clears and
	 * refills it.
	 */
	private List<ParkingInfoVO> parkingListForSpare = new ArrayList<ParkingInfoVO>();
	private Message msg;
	private Activity activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carriageway_image_activity);
		imageView = (ImageView)this.findViewById(R.id.imageView1);
		findView();
		// Loads the bitmap off the main thread, then posts to hander so the view is updated on the
		// main thread. The message goes through the frame's post, so it is handled once the frame
		// is laid out; the handler runs setPicContetn first so the fit scale is in matrix before
		// the image is shown.
		new Thread(){
			@Override
			public void run() {
				bean.bitmap = getBitmap();
				final Message message = hander.obtainMessage();
				imageViewLayout.post(new Runnable() {
					@Override
					public void run() {
						hander.sendMessage(message);
					}
				});
			}
			
		}.start();
	}
	
	private void findView() {
		carriagewayParkMainList = (ListView) findViewById(R.id.carriagewayParkMainList);
		imageViewLayout = (RelativeLayout) findViewById(R.id.imageViewLayout);
		// Starts the parking download while the image is still loading, so the two can finish in
		// either order.
		runParkThread();
	}
	
    /**
     * Created while the activity's fields are set up on the main thread, so handleMessage runs
     * there and may touch views. The progress bar is hidden whether or not a picture was loaded.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage (Message msg) {
        	// A picture that could not be loaded is null: nothing is fitted or shown.
        	if (bean.bitmap != null) {
        		setPicContetn();
        		center();
        		imageView.setImageBitmap(bean.bitmap);
        		imageView.setImageMatrix(matrix);
        	}
        	 findViewById(R.id.progressBar1).setVisibility(View.GONE);
        }
    };
    
    /**
     * Two fixed keys in the "url" extra pick bundled drawables; any other value, null included,
     * goes to bitmapComponet. Any exception gives null, which hander treats as nothing to show.
     */
    private Bitmap getBitmap(){
    	try {
    		String u = this.getIntent().getStringExtra("url");
    		if("staticBmp8".equals(u)){
    			return BitmapFactory.decodeResource(getResources(), R.drawable.static8);
    		}else if("staticBmp86".equals(u)){
    			return BitmapFactory.decodeResource(getResources(), R.drawable.static86);
    		}else{
    			return bitmapComponet.getBitmap(u);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	return null;
    }
    
    private class ImageDetialBean { 
		private Bitmap bitmap = null;
		private DisplayMetrics dm = new DisplayMetrics();
		private PointF pretPoint = new PointF();
		private PointF nextPoint = new PointF();
		private PointF midPoint = new PointF();
		private float dist;
		
	}
	
	@Override
	protected void onDestroy() {
		// Frees the bitmap's pixel memory when the screen closes; the bitmap must not be drawn
		// after this.
		if(bean!=null){
			if(bean.bitmap!=null){
				bean.bitmap.recycle();
				System.gc();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 設定圖片到View
	 * */
	private void setPicContetn(){	
    	
    	ViewGroup.LayoutParams lp = imageViewLayout.getLayoutParams();
    	DisplayMetrics dm = bean.dm;
    	
    	Bitmap bm = bean.bitmap;

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The smaller ratio is used on both axes, so the whole picture fits and keeps its aspect.
        // Example: a 1080x1500 layout and a 2000x1000 bitmap give 0.54 and 1.5, so both become
        // 0.54 and the picture is 1080x540.
        float scaleWidth = (float)imageViewLayout.getWidth() / bm.getWidth();
        float scaleHeight = (float)imageViewLayout.getHeight() / bm.getHeight();
        scaleWidth = Math.min(scaleHeight, scaleWidth); 
        scaleHeight = scaleWidth;

        matrix.setScale(scaleWidth, scaleHeight);	
		
		
    	// The listener is set only once a bitmap exists, because checkSize and center read the
    	// bitmap's size.
    	imageView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				// Masking strips the pointer index bits, so the pointer-down and pointer-up cases
				// match whichever finger causes them.
				switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
			    case MotionEvent.ACTION_DOWN:    //第一根手指按下
		           savedMatrix.set(matrix);

                   bean.pretPoint.set(rawEvent.getX(), rawEvent.getY());
                   mode = DRAG_STATUS;
                   
			       break;
			    case MotionEvent.ACTION_POINTER_DOWN:  // 當屏幕上已經有第一根手指，再有一根手指按下
		               //当两个手指按下的时候
		         float d = spacing(rawEvent);
		         bean.dist = d;
		         // A second finger closer than 10 px is ignored, so the later ratio newDist / dist
		         // never divides by a tiny distance.
		         if (d > 10f) { 
		         mode = ZOME_STATUS;
		         savedMatrix.set(matrix);
		         float midX = (rawEvent.getX(0) + rawEvent.getX(1));
		         float midY = (rawEvent.getY(0) + rawEvent.getY(1));
		         bean.midPoint.set(midX/2, midY/2);
		         }
		         break;
				case MotionEvent.ACTION_POINTER_UP:
		            // Lifting one of two fingers stops all movement until the next first-finger
		            // down, so the remaining finger does not make the picture jump.
		            mode = NONE_STATUS;
		            break;
			    case MotionEvent.ACTION_UP:    //最後一根手指松开
		            break;
			    case MotionEvent.ACTION_MOVE:  //移动
			    	if(mode == DRAG_STATUS){
			                matrix.set(savedMatrix);
			                matrix.postTranslate(rawEvent.getX() - bean.pretPoint.x, rawEvent.getY() - bean.pretPoint.y);
				      }else if (mode == ZOME_STATUS)
				       {
		                float newDist = spacing(rawEvent);
		                if (newDist > 10f) {
		                matrix.set(savedMatrix);
		                // Example: fingers 100 px apart at the start and 150 px apart now scale
		                // savedMatrix by 1.5 around the saved midpoint.
		                float scale = newDist / bean.dist;
		                matrix.postScale(scale, scale,bean.midPoint.x,bean.midPoint.y);
		                }
				      }
			        break;
			    }

		    	// Runs on every event, down and up included, so the picture is re-centered even
		    	// after a plain tap.
		    	checkSize();//檢查並修正大小
		        imageView.setImageMatrix(matrix);
		        
				return true;//true不會反饋click
			}
			
		});

		
	}
	
	// 點與點之間的距離
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is only called while two fingers are down, in the
		// pointer-down and zoom branches.
		float x = event.getX(0) - event.getX(1);
			    float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	
	/**設定大小*/
	private void checkSize() {
		float[] values = new float[9]; 
		matrix.getValues(values); 
		if(mode==ZOME_STATUS){
			// values[0] is the x scale, which is used on both axes. Below 0.3 the matrix becomes a
			// plain 0.3 scale; above MAX_SCALE it goes back to its state at the start of the
			// pinch.
			if (values[0] < 0.3f) {
				matrix.setScale(0.3f, 0.3f);
			}
			// Check maximum scale
			if (values[0] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
		
		 center();
		
	}
	
	private void center() {
	    center(true, true);
	}
	
	/**中央置中*/
	protected void center(boolean horizontal, boolean vertical) {
		// Works on a copy to measure where the bitmap bounds land under the current matrix, then
		// applies only the correcting shift to matrix.
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bean.bitmap.getWidth(), bean.bitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {

			float viewHeight = imageViewLayout.getHeight();
			// Example: with a layout height of 1500, a mapped height of 540 and a top of 0, deltaY
			// = (1500 - 540) / 2 - 0 = 480, which centers the picture.
			if (height < viewHeight) {
				
				deltaY = (viewHeight - height) / 2 - rect.top;
 
			} else if (rect.top > 0) {
				
				deltaY = -rect.top;
                
			} else if (rect.bottom < viewHeight) {
				// The bottom edge is lined up with the ImageView's own height, not the layout
				// height read above.
				float imageViewHeight = imageView.getHeight();
				
				deltaY = imageViewHeight - rect.bottom;
				
			}
		}

		if (horizontal) {

			float viewWidth = imageViewLayout.getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
	
			} else if (rect.left > 0  ) {
				deltaX = -rect.left;
				

			} else if (rect.right < viewWidth ) {
				deltaX = viewWidth - rect.right;
						

			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}
	
	private void runParkThread() {
		// Spinner that cannot be cancelled; the handler below dismisses it once the worker
		// finishes, whether or not data arrived.
		ProgressDialog loadingPage = ProgressDialog.show(activity, "",getResources().getString(R.string.dataLoadingString), true,
				false);
		new Thread() {
			// This field is set up when the Thread object is built on the main thread, so the
			// handler delivers its message to the main thread.
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!parkingListForSpare.isEmpty())
						showList();
					else
						Toast.makeText(activity, "目前停車場無資料", Toast.LENGTH_SHORT).show();
					if (loadingPage != null && loadingPage.isShowing()) {
						loadingPage.dismiss();
					}
				}
			};

			@Override
			public void run() {
				msg = handler.obtainMessage();
				// Downloads only while the DTO list is empty; the message is sent in every case.
				// On any failure the DTO gets an empty list and parkingListForSpare keeps its old
				// contents.
				if (parkMainDTO.getParkingList().isEmpty()) {
					try {
						String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_PARKING_INFO);
						Type type = new TypeToken<List<ParkingInfoVO>>() {
						}.getType();
						List<ParkingInfoVO> list = JsonParserUtil.getListofGson(jsonString, type);
						parkMainDTO.setParkingList(list);
						addList();
					} catch (Exception e) {
						List<ParkingInfoVO> list = new ArrayList<ParkingInfoVO>();
						parkMainDTO.setParkingList(list);
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void addList() {
		// Cleared first so repeated fills do not duplicate rows.
		parkingListForSpare.clear();
		for (ParkingInfoVO vo : parkMainDTO.getParkingList()) {
			if (vo.getParkingId().startsWith("P"))
				parkingListForSpare.add(vo);
		}
	}

	private void showList() {
		CustomListAdapterForCarriageway customListAdapterForCarriageway = new CustomListAdapterForCarriageway(this,
				parkingListForSpare);
		carriagewayParkMainList.setAdapter(customListAdapterForCarriageway);
		customListAdapterForCarriageway.notifyDataSetChanged();
	}
}
