/*
 * Runs the app's home screen: a two-page pager of buttons that open other screens, a scrolling
 * marquee line, a spinning festival button, and a layer of draggable activity icons. Background
 * threads fetch the marquee text, the festival list and the activity list, then pass results to
 * main-thread handlers as Message codes. The activity list is requested again each time a
 * 30-second CountDownTimer finishes. Each result restarts that timer unless onStop has set
 * stopped, and onResume starts it again. Tapping an icon opens a lottery or web screen for its
 * ActivityVO, and dragging moves the icon within screen bounds.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import tw.gov.prilerix.fortzeelandia.adapter.CLickAndMoveOnTouchListener;
import tw.gov.prilerix.fortzeelandia.bus.BusInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.carriageway.CarriagewayInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.me.MeMainActivity;
import tw.gov.prilerix.fortzeelandia.prk.ParkingInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.sce.TravelMainActivity;
import tw.gov.prilerix.fortzeelandia.traffic.TrafficInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.trf.RoadInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.util.ApiHelper;
import tw.gov.prilerix.fortzeelandia.util.BitmapCache;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia.vo.FestivalVO;
import tw.gov.prilerix.fortzeelandia.vo.MarqueeAllVO;
import tw.gov.prilerix.fortzeelandia.vo.MarqueeVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Lint is silenced because the nested fragment has a constructor taking a page position as well as
 * the empty one.
 */
@SuppressLint("ValidFragment")
public class MainActivity extends FragmentActivity {

    /**
     * Page count used for the dot indicator array and the adapter's getCount. The arrow logic in
     * onPageSelected relies on the last page being index 1.
     */
    private static final int NUM_OF_PAGES = 2;
    /**
     * One Intent and one Bundle are reused for every icon launch. Each tap overwrites the target
     * class and the "ActivityVO" extra before starting the screen.
     */
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    private GestureDetector gestureDetector;
    private float[] matrixValues = new float[9];
    float matrixX = 0;
    float matrixY = 0;
    float width = 0;
    float height = 0;
    private String GUID;
    private Activity activity = this;
    /**
     * Icons currently placed on the middle layout, one per activity from the last list.
     * generatePicture and message 3 clear them, and generatePicture then replaces the array.
     */
    private NetworkImageView[] networkImageView;
    private Activity mActivity = null;
    private TextView mMarqueeView = null;
    private TextView board;
    private RelativeLayout festivalLayout;//活動盒子layout
    private RequestQueue queue;
    private ImageLoader imageLoader;
    private RelativeLayout.LayoutParams layoutParams;
    private Rect rect;
    /**
     * Background threads fill these lists and the handler reads them. Each fetch assigns a new
     * list, which may be null when the parser yields none.
     */
    private List<MarqueeVO> marqueeList = new ArrayList<>();
    private List<MarqueeAllVO> marqueeAllList = new ArrayList<>();
    /**
     * Starts empty, so runThread() downloads the festival list. A non-empty list skips the
     * download.
     */
    private List<FestivalVO> festivalMainList = new ArrayList<FestivalVO>();
    private ImageView btnFestivalImage = null;
    int windowwidth;
    private TextView agree;    //同意
    private TextView disagree; //不同意
    /**
     * Festival URLs flattened from every FestivalVO. The festival button's touch listener is
     * handed this list before it is filled, and its size decides whether the button is shown.
     */
    List<String> ursl = new ArrayList<>();

    int windowheight;
    float dX;
    float dY;
    float x1, x2;
    float y1, y2;
    private Dialog popWindow;
    private ImageView leftBtn;
    private ImageView rightBtn;
    /**
     * 30-second countdown whose finish requests the activity list again. onCreate creates it
     * before any handler message can call cancel on it.
     */
    private CountDownTimer lotteryTimeCounter;
    private boolean stopped;//停止時不再計時，回來時onResume重新開始
    ViewPager pager;
    private ImageView[] pageIndicatorImages;
    private Gson gson = new Gson();
    /**
     * Both marquee threads write this field, and each assigns it before sending.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmp_main_activity);
        mActivity = this;
        // Screen size in pixels at creation time. generatePicture reads fresh display metrics
        // instead.
        windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        windowheight = getWindowManager().getDefaultDisplay().getHeight();
        // Volley queue and an ImageLoader backed by BitmapCache, used by the NetworkImageView
        // icons to load activity pictures.
        queue = Volley.newRequestQueue(activity);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        // SingleTapConfirm makes the detector report true on a tap. The icon touch listeners use
        // that to tell a tap from a drag.
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        // Views must be looked up first, because OnClick, OnTouch and the marquee listener below
        // all dereference them.
        findView();
        OnClick();
        OnTouch();
        // The timer must exist before activityThread runs, because the handler's cases 2 and 3
        // call cancel and start on it as soon as the list arrives.
        LotteryTimeCounter();//計時抽獎
        activityThread();
        // Tapping the marquee opens the full message list screen.
        mMarqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MainListActivity.class);
                startActivity(intent);
            }
        });

        // The pager starts on page 0, so only the forward arrow shows.
        leftBtn.setVisibility(View.GONE);

        ViewGroup group = (ViewGroup) findViewById(R.id.pageIndicator);

        // Builds one 10x10 px dot per page inside the pageIndicator container. The first dot uses
        // the selected drawable to match the starting page.
        pageIndicatorImages = new ImageView[NUM_OF_PAGES];

        for (int i = 0; i < NUM_OF_PAGES; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.setMargins(5, 5, 5, 5);

            imageView.setLayoutParams(lp);
            imageView.setPadding(20, 0, 20, 0);

            if (i == 0)
                imageView.setBackgroundResource(R.drawable.page_ctrlr_dot_click);
            else
                imageView.setBackgroundResource(R.drawable.page_ctrlr_dot);

            pageIndicatorImages[i] = imageView;
            group.addView(imageView);
        }


        PagerAdapter mPagerAdapter = new ScreenSlidePageAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every pass of the loop also sets both arrows, so the last index decides their
                // state. With two pages, selecting 0 ends on the else branch (right arrow shown,
                // left hidden), and selecting 1 ends on the match (left shown, right hidden).
                for (int i = 0; i < pageIndicatorImages.length; i++) {
                    if (i == position) {
                        pageIndicatorImages[i].setBackgroundResource(R.drawable.page_ctrlr_dot_click);
                        rightBtn.setVisibility(View.GONE);
                        leftBtn.setVisibility(View.VISIBLE);
                    } else {
                        pageIndicatorImages[i].setBackgroundResource(R.drawable.page_ctrlr_dot);
                        rightBtn.setVisibility(View.VISIBLE);
                        leftBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The marquee fetch and the festival fetch run at the same time on separate threads. The
        // marquee result later chains a further fetch.
        runThread("");
        runThread();
    }

    private void findView() {
        pager = (ViewPager) findViewById(R.id.mainPager);
        mMarqueeView = (TextView) findViewById(R.id.mainTitleLayout).findViewById(R.id.activityTitle);
        mMarqueeView.setSelected(true);//跑馬燈只在選取時捲動
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        btnFestivalImage = (ImageView) findViewById(R.id.btnFestivalImage);
        festivalLayout = (RelativeLayout) findViewById(R.id.festivalLayout);
    }

    /**
     * The arrows jump straight to page 1 or page 0. With NUM_OF_PAGES at 2, these are the only
     * pages.
     */
    private void OnClick() {
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0);
            }
        });


    }



    /**
     * Downloads the festival list if none is held, appends each festival's URLs to ursl, then has
     * the nested handler show or hide the festival button on the main thread.
     */
    private void runThread() {
        Thread t = new Thread() {
            // Created with the thread object so it is bound to the caller's looper
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With no URLs, both the festival layout and the button are hidden. Otherwise
                    // both are shown and the button spins.
                    if (ursl.size() == 0) {
                        festivalLayout.setVisibility(View.GONE);
                        btnFestivalImage.setVisibility(View.GONE);
                    } else {
                        festivalLayout.setVisibility(View.VISIBLE);
                        btnFestivalImage.setVisibility(View.VISIBLE);
                        Animation mRotateAnimation;
                        // One full turn takes 500 ms and repeats twice after the first play, so
                        // the button spins three times, 1.5 s in all.
                        mRotateAnimation = new RotateAnimation(0, 360, 80, 0.5f, Animation.ABSOLUTE, 0.5f);
                        mRotateAnimation.setDuration(500);
                        mRotateAnimation.setRepeatCount(2);
                        btnFestivalImage.setAnimation(mRotateAnimation);
                        mRotateAnimation.startNow();

                    }

                }
            };

            public void run() {
                Message msg = handler.obtainMessage();

                // Only downloads while the list is empty. If the download or parse throws, the
                // list stays empty, the message still goes out, and the button is hidden.
                if (festivalMainList.isEmpty()){
                    try {
                        String tmp = JsonParserUtil.getJsonString(CommonUtil.API_URL_FESTIVAL);
                        festivalMainList = JsonParserUtil.getListofGson(tmp, new TypeToken<List<FestivalVO>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null parse result returns without sending, so the handler never runs and the
                // festival views keep their current state.
                if(festivalMainList == null) {
                    return;
                }
                // Gathers the URLs of every festival into one flat list, in festival order.
                for (FestivalVO festivalVO : festivalMainList) {
                    ursl.addAll(festivalVO.getUrl());
                }
                handler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * The listener receives ursl while it is still empty. runThread() fills the same list object
     * later.
     */
    private void OnTouch() {
        btnFestivalImage.setOnTouchListener(new CLickAndMoveOnTouchListener(ursl, activity));

    }

    /**
     * Fetches marquee messages off the main thread and posts what 0 whether or not the fetch
     * worked. The handler then builds the marquee text and starts runThread02.
     */
    private void runThread(final String fls) {
        Thread t = new Thread() {
            public void run() {
                msg = MainActivity.this.handler.obtainMessage();
                msg.what = 0;
                try {
                    String tmp = JsonParserUtil.getJsonString(CommonUtil.API_URL_MARQUEE);
                    marqueeList = JsonParserUtil.getListofGson(tmp, new TypeToken<List<MarqueeVO>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println(marqueeList);

                MainActivity.this.handler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Second stage of the marquee chain. It fetches the full marquee list into marqueeAllList and
     * posts what 1 to the main handler.
     */
    private void runThread02(final String fls) {
        Thread t1 = new Thread() {
            public void run() {
                msg = MainActivity.this.handler.obtainMessage();
                msg.what = 1;
                try {
                    String tmp = JsonParserUtil.getJsonString(CommonUtil.API_URL_MARQUEE_ALL);
                    marqueeAllList = JsonParserUtil.getListofGson(tmp, new TypeToken<List<MarqueeAllVO>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println(marqueeAllList);

                MainActivity.this.handler.sendMessage(msg);
            }
        };
        t1.start();
    }

    /**
     * Built during field initialisation on the main thread, so it runs on the main looper and may
     * touch views. Message codes: 0 means marquee list ready, 1 means full marquee list ready, 2
     * means activity list in obj, 3 means no activities or a parse error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<String> list = new ArrayList<>();
            String strTmp = "";
            switch (msg.what) {
                case 0:
                    // Joins message contents with a long run of spaces between entries but not
                    // after the last one. For example, ["A","B"] becomes "A", the spaces, then
                    // "B". A null or empty list clears the marquee instead.
                    if (marqueeList != null && !marqueeList.isEmpty()){
                        for(int i = 0; i < marqueeList.size(); i++){
                            if(i+1 == marqueeList.size()){
                                list.add(marqueeList.get(i).getMsgContent());
                            }else {
                                list.add(marqueeList.get(i).getMsgContent() + "                                                                                                ");
                            }
                        }
                    }else {
                        mMarqueeView.setText("");
                        // The full-list fetch starts even with no marquee messages, then the
                        // method returns before the join.
                        runThread02("");

                        return;
                    }

                    for (String str : list) {
                        strTmp = strTmp + str;
                    }
                    mMarqueeView.setText(strTmp);

                    runThread02("");

                    break;
                case 1:

                    break;
                case 2:
                    // Keeps only activities whose status is "0". For example, statuses "0", "1",
                    // "0" give two icons. generatePicture then lays them out and restarts the
                    // timer.
                    festivalLayout.setVisibility(View.VISIBLE);
                    List<ActivityVO> tempList = (List<ActivityVO>)msg.obj;
                    List<ActivityVO> pictureList = new ArrayList<>();
                    for(ActivityVO vo: tempList){
                        if(vo.getActStatus().equals("0")){
                            pictureList.add(vo);
                        }
                    }
                    generatePicture(pictureList);
                    break;
                case 3:
                    // With no activities, icons are blanked and stripped of their touch handlers
                    // but stay in the layout. The festival layout is hidden, and the countdown
                    // restarts unless the screen is stopped.
                    if (networkImageView != null && networkImageView.length != 0){
                        for (int i = 0; i < networkImageView.length; i++) {
                            networkImageView[i].setImageResource(android.R.color.transparent);
                            networkImageView[i].setOnTouchListener(null);
                        }
                    }
                    festivalLayout.setVisibility(View.GONE);
                    // Cancelling before starting resets the countdown to the full 30 s instead of
                    // letting a running countdown finish early.
                    lotteryTimeCounter.cancel();
                    if (!stopped) {
                        lotteryTimeCounter.start();
                    }
                    break;
            }

        }
    };

    //返回活动列表
    public void activityThread() {
        // Requests the activity list on a new thread. A non-empty JSON array that parses goes to
        // the handler as what 2 with the list in obj. Null, "", "[]" or malformed JSON send what
        // 3. Each branch sends one message, which is what rearms the timer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                List<ActivityVO> activityList = null;
                String returnData = ApiHelper.sendActivity();
                Log.i("returnData", "returnData:" + returnData);
                if(returnData != null && !"".equals(returnData) && !returnData.equals("[]")) {
                    try {
                        Type listType = new TypeToken<List<ActivityVO>>() {
                        }.getType();
                        activityList = gson.fromJson(returnData, listType);
                        msg.obj = activityList;
                        msg.what = 2;
                        MainActivity.this.handler.sendMessage(msg);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        msg.what = 3;
                        MainActivity.this.handler.sendMessage(msg);
                    }
                }else {
                    msg.what = 3;
                    MainActivity.this.handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Removes the previous icons, then adds one 300x300 px NetworkImageView per activity. Icons
     * sit in two columns centred at one third and two thirds of the screen width, with rows 350 px
     * apart, and the first row's top margin is the festival layout's height minus 300. With an odd
     * count, the last icon is centred. For example, a 1080-wide screen with three icons gives left
     * margins 210 and 570 on row 0, then 390 on row 1.
     */
    private void generatePicture(final List<ActivityVO> tempList){
        final RelativeLayout middleLayout = (RelativeLayout) findViewById(R.id.mainMiddleLayout);
        // Old icons are blanked and detached before the array is replaced. Otherwise they would
        // stay on screen with live touch handlers.
        if (networkImageView != null && networkImageView.length != 0){
            for (int i = 0; i < networkImageView.length; i++) {
                networkImageView[i].setImageResource(android.R.color.transparent);//將control背景的圖片刪除
                networkImageView[i].setOnTouchListener(null);//將control移動刪除
                middleLayout.removeView(networkImageView[i]);//將舊的control移除
            }
        }
        RelativeLayout festivalLayoutView = (RelativeLayout) findViewById(R.id.festivalLayout);
        networkImageView = new NetworkImageView[tempList.size()];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final float screenHight = displayMetrics.heightPixels;
        final float screenWidth = displayMetrics.widthPixels;
        for (int i = 0; i < tempList.size(); i++) {
            networkImageView[i] = new NetworkImageView(this);
            // Each icon loads its actIcon URL through the shared ImageLoader, which checks
            // BitmapCache before the network.
            networkImageView[i].setImageUrl(tempList.get(i).getActIcon().toString(), imageLoader);
            DisplayMetrics disdisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(disdisplayMetrics);
            final int widthPixels = disdisplayMetrics.widthPixels;
            // Subtracting 150 centres a 300-wide icon on its column line. (i / 2) uses integer
            // division, so icons 0 and 1 share row 0, and icons 2 and 3 share row 1.
            if (tempList.size()%2 == 1){
                if (i == tempList.size()-1){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                    layoutParams.setMargins(widthPixels / 2 - 150, festivalLayoutView.getHeight() - 300 + (i / 2) * 350,0, 0);
                    middleLayout.addView(networkImageView[i], layoutParams);
                }else if(i%2 == 0) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                    layoutParams.setMargins(widthPixels / 3 - 150, festivalLayoutView.getHeight() - 300 + (i / 2) * 350,0, 0);
                    middleLayout.addView(networkImageView[i], layoutParams);
                }else if(i%2 == 1){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                    layoutParams.setMargins(widthPixels / 3 * 2 - 150, festivalLayoutView.getHeight() - 300 + (i / 2) * 350,0, 0);
                    middleLayout.addView(networkImageView[i], layoutParams);
                }
            }else {
                if (i % 2 == 0) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                    layoutParams.setMargins(widthPixels / 3 - 150, festivalLayoutView.getHeight() - 300 + (i / 2) * 350, 0, 0);
                    middleLayout.addView(networkImageView[i], layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                    layoutParams.setMargins(widthPixels / 3 * 2 - 150, festivalLayoutView.getHeight() - 300 + (i / 2) * 350, 0, 0);
                    middleLayout.addView(networkImageView[i], layoutParams);
                }
            }
            // finalI lets each listener find its own ActivityVO in tempList.
            final int finalI = i;
            networkImageView[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A tap is recognised on the finger lift. It launches a screen instead of
                    // moving the icon, and returns false.
                    if (gestureDetector.onTouchEvent(event)) {
                        // A lottery activity is blocked once the "Flag" entry in the "LotteryFlag"
                        // preferences holds any value, and the error2 toast is shown. Other
                        // activity types open LotteryWebActivity whether or not actAuthenticate is
                        // "1".
                        if (tempList.get(finalI).getActType().equals("lottery")){
                            SharedPreferences TIME_DATA = activity.getSharedPreferences("LotteryFlag", MODE_PRIVATE);
                            String tablePerson = TIME_DATA.getString("Flag", null);
                            if (tablePerson !=null){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error2), Toast.LENGTH_SHORT).show();
                                return false;
                            }else {
                                intent.setClass(MainActivity.this, LotteryActivity.class);
                                bundle.putSerializable("ActivityVO", tempList.get(finalI));
                                intent.putExtras(bundle);
                                MainActivity.this.startActivity(intent);
                                return false;
                            }
                        }else {
                            if(tempList.get(finalI).getActAuthenticate().equals("1")){
                                intent.setClass(MainActivity.this, LotteryWebActivity.class);
                                bundle.putSerializable("ActivityVO", tempList.get(finalI));
                                intent.putExtras(bundle);
                                MainActivity.this.startActivity(intent);
                                return false;
                            }else {
                                intent.setClass(MainActivity.this, LotteryWebActivity.class);
                                bundle.putSerializable("ActivityVO", tempList.get(finalI));
                                intent.putExtras(bundle);
                                MainActivity.this.startActivity(intent);
                                return false;
                            }
                        }
                    }

                    // ACTION_DOWN stores the offset between the view's position and the raw touch
                    // point, so the icon keeps that offset under the finger while dragged.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dX = view.getX() - event.getRawX();
                            dY = view.getY() - event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float newX = event.getRawX() + dX;
                            float newY = event.getRawY() + dY;
                            // A move is ignored if it would put the icon at or past the left, top
                            // or right edge, or within 200 px plus its own height of the screen
                            // bottom. For example, a 1920-high screen and a 300-high icon reject
                            // any newY of 1420 or more.
                            if (newX <= 0 || (newX >= (screenWidth - view.getWidth())) || newY <= 0 || ((newY >= (screenHight - view.getHeight()) - 200))) {
                                return true;
                            } else {
                                // A zero duration places the view at the new spot immediately.
                                view.animate()
                                        .x(event.getRawX() + dX)
                                        .y(event.getRawY() + dY)
                                        .setDuration(0)
                                        .start();
                            }
                            break;
                        default:
                            // Other actions, such as the lift after a drag, are consumed so they
                            // do not reach the view's own handling.
                            return true;
                    }
                    return true;
                }
            });
        }
        // Resets the 30 s refresh after each rebuild. The restart is skipped while stopped, and
        // onResume starts the timer later.
        lotteryTimeCounter.cancel();
        if (!stopped) {
            lotteryTimeCounter.start();
        }
    }

    /**
     * Returning true from onSingleTapUp is what makes gestureDetector.onTouchEvent return true for
     * a quick tap in the icon listeners.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }
    }

    /**
     * Marks the screen stopped so handler results that arrive in the background do not restart the
     * countdown, and cancels any countdown in progress.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        lotteryTimeCounter.cancel();
    }

    /**
     * Clears stopped and starts the countdown. Since onResume follows onCreate, this also starts
     * the first 30 s cycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        if(lotteryTimeCounter != null) {
            lotteryTimeCounter.start();
        }

    }

    private void checkGUID(){//檢查GUID
        SharedPreferences GUID_DATA = activity.getSharedPreferences("GUID_DATA",MODE_PRIVATE);
        if(GUID_DATA.getString("GUID",null)!= null){
            GUID = GUID_DATA.getString("GUID",null);
        }else {
            GUID = UUID.randomUUID().toString().replace("-", "");
            GUID_DATA.edit().putString("GUID",GUID).commit();
        }
    }

    /**
     * Builds a 30 s timer with 1 s ticks that do nothing. Only onFinish matters: it fetches the
     * activity list again, so the icons refresh about every 30 s while the screen is visible. The
     * timer is not started here.
     */
    private void LotteryTimeCounter(){
        lotteryTimeCounter = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                activityThread();
            }
        };
    }

	/**
	 * A simple pager adapter that represents 2 ScreenSlidePageFragment objects,
	 * in sequence.
	 */
	private class ScreenSlidePageAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds a fresh fragment for the requested position. FragmentStatePagerAdapter may
		 * destroy and rebuild pages as they move out of view.
		 */
		@Override
		public Fragment getItem(int position) {
            return new ScreenSlidePageFragment(position);
		}

		@Override
		public int getCount() {
			return NUM_OF_PAGES;
		}

	}

	/**
	 * One page of home-screen buttons, each wired to start another activity class.
	 */
	public static class ScreenSlidePageFragment extends Fragment {

        private int position;

        /** The system makes a restored page with this; its position is kept in the arguments. */
        public ScreenSlidePageFragment() {
        }

        ScreenSlidePageFragment(int position) {
            this.position = position;
            Bundle args = new Bundle();
            args.putInt("position", position);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reads the position from the arguments rather than the field, which is 0 after a
            // rebuild through the empty constructor.
            position = getArguments().getInt("position");
            ViewGroup rootView = null;
            // Position 0 wires four buttons (CarriagewayInfoMainActivity, BusInfoMainActivity,
            // RoadInfoMainActivity, ParkingInfoMainActivity). Position 1 wires three
            // (TravelMainActivity, TrafficInfoMainActivity, MeMainActivity). Any other position
            // would return a null view.
            switch (this.position) {
                case 0:
                    rootView = (ViewGroup) inflater.inflate(
                            R.layout.hmp_main_activity_item_p1, container, false);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnCarriagewayImage), CarriagewayInfoMainActivity.class);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnBusImage), BusInfoMainActivity.class);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnTrfImage), RoadInfoMainActivity.class);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnPrkImage), ParkingInfoMainActivity.class);

                    break;
                case 1:
                    rootView = (ViewGroup) inflater.inflate(
                            R.layout.hmp_main_activity_item_p2, container,
                            false);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnSceImage), TravelMainActivity.class);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btnTrafficImage), TrafficInfoMainActivity.class);
                    setStartActivityOnClickListener(rootView.findViewById(R.id.btMeImage), MeMainActivity.class);

                    break;
            }
            return rootView;
        }

        /**
         * Each click builds a new Intent from the host activity to the given class and starts it.
         */
        private void setStartActivityOnClickListener(View view, final Class<? extends Activity> activity) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), activity);
                    startActivity(i);
                }
            });
        }

    }
}
