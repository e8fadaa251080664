/*
 * Shows a live MJPEG camera feed for thirty seconds, then closes itself. onCreate reads the stream
 * URL, the title and four highlight flags from the intent extras, binds the views and builds the
 * countdown, and a worker thread in showCCTV opens the stream and starts playback and the
 * countdown. The countdown's finish, the close button and the back key all take the same close
 * path: cancel the timer, show a progress dialog the user cannot cancel, and start stopThread.
 * stopThread stops playback, recycles the shared bitmap in BitmapUtil and posts FINISH_CODE, so
 * the handler dismisses the dialog and finishes the activity on the main thread. While stopThread
 * is still in state NEW, closing has not begun, and the other code checks this.
 */
package tw.gov.prilerix.fortzeelandia.trf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.prilerix.fortzeelandia.util.BitmapUtil;
import tw.gov.prilerix.fortzeelandia.util.MjpegInputStream;
import tw.gov.prilerix.fortzeelandia.util.MjpegView;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * 交通資訊的CCTV功能
 */
public class RoadInfoCCTVActivity extends Activity {
    private ProgressDialog loadingPage;
    private ImageView imageView2;
    private TextView close_cctv_btn;
    private TextView timerText;
    /**
     * The only message code the handler acts on; it ignores any other code.
     */
    private static final int FINISH_CODE = 1;
    String cctvUrl = "";
    String cctvText = "";
    private TextView road_text;
    private ImageView road_image;

    private TextView event_text;
    private TextView cms_text;
    private TextView cctv_text;

    private ImageView event_image;
    private ImageView cctv_image;
    private ImageView cms_image;

    private TextView cctv_text_field;

    private Activity activity = this;

    private boolean isCctvBtnClick = false;
    private boolean isCmsBtnClick = false;
    private boolean isRoadBtnClick = false;
    private boolean isEventBtnClick = false;

    private MjpegView mv;
    private CountDownTimer timer = null;

    /**
     * Built while the activity is constructed, on the main thread, so handleMessage runs there,
     * where dialogs may be dismissed and the activity finished.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_CODE) {
                // Checks for a dialog that was never shown or has already been dismissed.
                if (loadingPage != null && loadingPage.isShowing()) {
                    loadingPage.dismiss();
                }
                activity.finish();
            }
        }
    };

    /**
     * One Thread object, started by whichever close path fires first; until then its state stays
     * NEW, which the showCCTV worker and onResume check before they start anything.
     */
    private Thread stopThread = new Thread() {
        @Override
        public void run() {
            mv.stopPlayback();

            //將位圖圖片回收，直接刪除
            if (BitmapUtil.bm != null) {
                // imageView2 still displays this bitmap, so the activity has to finish right
                // after; the message below does that.
                BitmapUtil.bm.recycle();
                System.gc();
            }

            // Finishing goes through the handler because this code runs off the main thread.
            Message msg = hander.obtainMessage();
            msg.what = FINISH_CODE;// code
            hander.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trf_cctv_activity);

        // The caller must supply the "cctvTEXT" string, because findView calls equals on it;
        // getString yields null for a missing key.
        Bundle bundle = this.getIntent().getExtras();
        cctvUrl = bundle.getString("cctvURL");
        cctvText = bundle.getString("cctvTEXT");
        isCctvBtnClick = bundle.getBoolean("isCctvBtnClick");
        isCmsBtnClick = bundle.getBoolean("isCmsBtnClick");
        isRoadBtnClick = bundle.getBoolean("isRoadBtnClick");
        isEventBtnClick = bundle.getBoolean("isEventBtnClick");

        // findView must run before showCCTV, because the worker thread started there uses mv and
        // the timer that findView creates.
        findView();
        showCCTV();
        // Shows whatever bitmap BitmapUtil.bm holds at this moment; a null leaves the view empty.
        imageView2.setImageBitmap(BitmapUtil.bm);

        setOnClick();

    }

    /**
     * findView
     */
    private void findView() {
        mv = (MjpegView) findViewById(R.id.device_cctv_image);//取得CCTV圖片控制元件
        close_cctv_btn = (TextView) findViewById(R.id.close_cctv_btn);//撈取關閉按鈕
        imageView2 = (ImageView) findViewById(R.id.imageView2); // 取得CCTV背景元件
        cctv_text_field = (TextView) findViewById(R.id.cctv_text_field); // 取得標題
        timerText = (TextView) findViewById(R.id.timerText); //計時器物件

        //主動資訊
        event_text = (TextView) findViewById(R.id.event_text);
        //CCTV監視器
        cctv_text = (TextView) findViewById(R.id.cctv_text);
        //CMS監視器
        cms_text = (TextView) findViewById(R.id.cms_text);
        //即時交通資訊
        road_text = (TextView) findViewById(R.id.road_text);

        //主動資訊
        event_image = (ImageView) findViewById(R.id.event_image);
        //CCTV監視器
        cctv_image = (ImageView) findViewById(R.id.cctv_image);
        //CMS監視器
        cms_image = (ImageView) findViewById(R.id.cms_image);
        //即時交通資訊
        road_image = (ImageView) findViewById(R.id.road_image);


        // Example: cctvText "X" gives the title "CCTV - X", and an empty string gives just "CCTV".
        if (!cctvText.equals(""))
            cctv_text_field.setText("CCTV - " + cctvText);
        else
            cctv_text_field.setText("CCTV");

        // Each flag the caller set marks its own menu entry with the clicked icon and the
        // highlight colour; the flags are independent, so several entries can be highlighted at
        // once.
        if (isCctvBtnClick) {
            cctv_image.setImageResource(R.drawable.icon_cctv_click);
            cctv_text.setTextColor(Color.parseColor("#c0efb6"));
        }
        if (isCmsBtnClick) {
            cms_image.setImageResource(R.drawable.icon_cms_click);
            cms_text.setTextColor(Color.parseColor("#c0efb6"));
        }
        if (isRoadBtnClick) {
            road_image.setImageResource(R.drawable.icon_obstacle_click);
            road_text.setTextColor(Color.parseColor("#c0efb6"));
        }
        if (isEventBtnClick) {
            event_image.setImageResource(R.drawable.icon_instant_incident_click);
            event_text.setTextColor(Color.parseColor("#c0efb6"));
        }

        // Thirty seconds in all, with a tick each second; a tick with 29,400 ms left shows 29,
        // because the division by 1000 truncates.
        timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText("於" + (int) (millisUntilFinished / 1000) + "秒後關閉");
            }

            public void onFinish() {
                timer.cancel();
                // The fourth argument, true, makes the dialog indeterminate, and the fifth, false,
                // keeps the user from cancelling it, so it stays until the handler dismisses it.
                loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.viewCloseLoadingString), true, false);
                // Asks for no transition animation on the finish that follows.
                overridePendingTransition(0, 0);
                //回收圖片
                stopThread.start();
            }
        };

    }

    /**
     * 關閉按鈕事件處理
     */
    private void setOnClick() {
        // The same close path as the timer's onFinish and the back key.
        close_cctv_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timer.cancel();
                loadingPage = ProgressDialog.show(activity, "", activity.getString(R.string.viewCloseLoadingString), true, false);
                overridePendingTransition(0, 0);
                //回收圖片
                stopThread.start();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish does not run before playback
        // is stopped; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            timer.cancel();

            loadingPage = ProgressDialog.show(activity, "", activity.getString(R.string.viewCloseLoadingString), true, false);
            overridePendingTransition(0, 0);

            //回收圖片
            stopThread.start();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取得url連線並且顯示CCTV
     **/
    private void showCCTV() {
        mv.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // The stream is opened from the URL here, on the worker thread, not on the main
                // thread.
                MjpegInputStream stream = MjpegInputStream.read(cctvUrl);
                //A camera closed while it connected neither plays nor counts down
                if (stopThread.getState() == Thread.State.NEW) {
                    //透過url取得影像串接處理
                    mv.startPlayback(stream);

                    mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
                    //count down timer start
                    timer.start();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // CountDownTimer.start always begins again from the full thirty seconds, so leaving the
        // screen with 10 seconds left and coming back shows 30 again.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown starts again on return, unless the camera is already closing.
        if (stopThread.getState() == Thread.State.NEW) {
            // onResume also runs right after onCreate, so the countdown starts here, and the
            // worker restarts it from thirty when playback begins.
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
