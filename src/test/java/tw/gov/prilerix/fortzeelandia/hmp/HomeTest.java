/*
 * Robolectric tests for the home screen. They cover the two-page menu and its indicator, the
 * marquee and the monthly message list, and double-tap and pinch zoom in the festival gallery.
 * They also cover the activity icons with their thirty-second refresh, the lottery registration
 * pages, and the web activity's encrypted post. PostRecordingWebView is installed as a shadow so
 * that the web test can read the last posted URL and body. Several tests use reflection to replace
 * ApiHelper's static OkHttpClient with a copy that has an extra interceptor. That interceptor
 * blocks on a Semaphore, which lets a test hold backend answers until a chosen moment. Each such
 * test puts the original client back and releases its semaphores in finally, so blocked threads
 * cannot stall later tests.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.touch;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.adapter.MyGallery;
import tw.gov.prilerix.fortzeelandia.adapter.MyImageView;
import tw.gov.prilerix.fortzeelandia.bus.BusInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.carriageway.CarriagewayInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.festival.FestivalInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.me.MeMainActivity;
import tw.gov.prilerix.fortzeelandia.prk.ParkingInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.sce.TravelMainActivity;
import tw.gov.prilerix.fortzeelandia.traffic.TrafficInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.trf.RoadInfoMainActivity;
import tw.gov.prilerix.fortzeelandia.util.ApiHelper;
import tw.gov.prilerix.fortzeelandia.util.DecryptionAESUtil;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class HomeTest {

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A single tap, a second after anything before it so that no two taps make a double tap. */
    private static void tap(View view) {
        // Idling one second first puts this tap outside the double-tap window of any earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Only NetworkImageView children of the middle layout count as activity icons; any other child
     * is skipped.
     */
    private static List<NetworkImageView> activityIcons(Activity home) {
        ViewGroup middle = home.findViewById(R.id.mainMiddleLayout);
        List<NetworkImageView> icons = new ArrayList<>();
        for (int i = 0; i < middle.getChildCount(); i++) {
            if (middle.getChildAt(i) instanceof NetworkImageView) {
                icons.add((NetworkImageView) middle.getChildAt(i));
            }
        }
        return icons;
    }

    @Test
    public void menuPagesOpenEveryScreenAndTheIndicatorFollows() {
        MainActivity home = home();
        Object[][] buttons = { { R.id.btnCarriagewayImage, CarriagewayInfoMainActivity.class },
                { R.id.btnBusImage, BusInfoMainActivity.class }, { R.id.btnTrfImage, RoadInfoMainActivity.class },
                { R.id.btnPrkImage, ParkingInfoMainActivity.class }, { R.id.btnSceImage, TravelMainActivity.class },
                { R.id.btnTrafficImage, TrafficInfoMainActivity.class }, { R.id.btMeImage, MeMainActivity.class } };
        ViewPager pager = home.findViewById(R.id.mainPager);
        for (Object[] b : buttons) {
            // The scenery button sits on the second menu page, so the pager is moved right first,
            // and idling lets the page change finish. The page stays there for the rest of the
            // loop.
            if ((Integer) b[0] == R.id.btnSceImage) {
                home.findViewById(R.id.rightBtn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            home.findViewById((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Ending on page 1 means the left arrow is shown, the right arrow is hidden, and the
        // second dot is highlighted.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.leftBtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rightBtn).getVisibility());
        LinearLayout dots = home.findViewById(R.id.pageIndicator);
        assertEquals(R.drawable.page_ctrlr_dot_click, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        home.findViewById(R.id.leftBtn).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.page_ctrlr_dot_click, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rightBtn).getVisibility());
    }

    @Test
    public void marqueeShowsTheMessagesAndOpensThemByMonth() {
        MainActivity home = home();
        TextView marquee = home.findViewById(R.id.activityTitle);
        waitFor("marquee", () -> marquee.getText().toString().contains("安平老街週末實施交通管制"));
        assertTrue(marquee.getText().toString().contains("安平古堡周邊停車場新增"));
        // The marquee text must be selected, since a marquee TextView scrolls only while it is
        // selected.
        assertTrue(marquee.isSelected());
        tap(marquee);
        shadowOf(Looper.getMainLooper()).idle();
        MainListActivity list = next(home, MainListActivity.class);
        LinearLayout rows = list.findViewById(R.id.linearlayout00);
        // Messages are grouped under month headers and sorted newest first, which gives five rows
        // for two months.
        waitFor("message list", () -> rows.getChildCount() == 5);
        assertEquals("2017年5月", ((TextView) rows.getChildAt(0).findViewById(R.id.year_and_date)).getText().toString());
        assertEquals("May 08", ((TextView) rows.getChildAt(1).findViewById(R.id.publishDate)).getText().toString());
        assertEquals("May 02", ((TextView) rows.getChildAt(2).findViewById(R.id.publishDate)).getText().toString());
        assertEquals(0xff54bb40, ((ColorDrawable) rows.getChildAt(2).findViewById(R.id.TextView_Line).getBackground()).getColor());
        assertEquals("2017年4月", ((TextView) rows.getChildAt(3).findViewById(R.id.year_and_date)).getText().toString());
        assertEquals("Apr 15", ((TextView) rows.getChildAt(4).findViewById(R.id.publishDate)).getText().toString());
    }

    @Test
    public void festivalIconOpensAZoomableGalleryOfEveryFestivalImage() {
        MainActivity home = home();
        View icon = home.findViewById(R.id.btnFestivalImage);
        // The festival icon becomes visible only after the festival list has arrived.
        waitFor("festival icon", () -> icon.getVisibility() == View.VISIBLE);
        tap(icon);
        FestivalInfoMainActivity festival = next(home, FestivalInfoMainActivity.class);
        MyGallery gallery = festival.findViewById(R.id.festivalImageView);
        assertEquals(3, gallery.getAdapter().getCount());
        // The fitted scale can only be read once the selected picture reports that it is ready.
        waitFor("first picture", () -> gallery.getSelectedView() != null
                && ((MyImageView) gallery.getSelectedView().findViewById(R.id.imageView1)).isReady());
        MyImageView picture = gallery.getSelectedView().findViewById(R.id.imageView1);
        // getOrrSale is the fitted scale. A double tap zooms to three times that, and a second
        // double tap returns to it.
        float fitted = picture.getOrrSale();
        doubleTap(gallery);
        assertEquals(3 * fitted, picture.getNowSale(), 0.001);
        doubleTap(gallery);
        assertEquals(fitted, picture.getNowSale(), 0.001);

        // The idles keep this double tap separate from the earlier ones. It zooms in again so that
        // the picture has room to pan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        doubleTap(gallery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Both fingers move by 50 px while keeping the same spacing, so only a pan happens. The
        // second finger then lifts.
        gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 300, 300));
        gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 150, 350, 350));
        gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 150, 150, 350, 350));
        float[] before = new float[9];
        picture.getImageBean().getShowMatrix().getValues(before);
        // A one-finger move of 10 px after the lift must pan by exactly 10. This shows that the
        // remaining finger continues from its last point instead of jumping.
        gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 150));
        float[] after = new float[9];
        picture.getImageBean().getShowMatrix().getValues(after);
        assertEquals(10, after[android.graphics.Matrix.MTRANS_X] - before[android.graphics.Matrix.MTRANS_X], 0.01);
    }


    /**
     * Two down and up pairs 150 ms apart share one downTime, which falls within the double-tap
     * window.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    private static Field apiClient() throws Exception {
        Field field = ApiHelper.class.getDeclaredField("client");
        field.setAccessible(true);
        return field;
    }

    /** Puts the interceptor in front of the app's backend calls; returns the client to put back. */
    private static OkHttpClient interceptBackend(Interceptor interceptor) throws Exception {
        // get(null) reads the static field. newBuilder keeps the client's settings and adds the
        // interceptor, and the original is returned so that it can be restored.
        OkHttpClient client = (OkHttpClient) apiClient().get(null);
        apiClient().set(null, client.newBuilder().addInterceptor(interceptor).build());
        return client;
    }

    /**
     * Takes a permit and hands it straight back, so once a gate has been released, every later
     * caller passes through it.
     */
    private static void passAfter(Semaphore gate) {
        gate.acquireUninterruptibly();
        gate.release();
    }

    /**
     * The home screen as a phone first shows it: the first frame is drawn before the backend
     * answers, and here the activities answer before the festival list (a call known by the URL
     * that the app logs before it).
     */
    private MainActivity homeWithActivitiesBeforeFestivals() throws Exception {
        // drawn holds every backend call until home() has returned, so no answer arrives before
        // the first frame.
        Semaphore drawn = new Semaphore(0);
        Semaphore placed = new Semaphore(0);
        OkHttpClient client = interceptBackend(chain -> {
            passAfter(drawn);
            return chain.proceed(chain.request());
        });
        // Only println lines are examined. A thread that logs the festival URL blocks on placed
        // until finally, so the activities answer first.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.endsWith("/festival")) {
                    passAfter(placed);
                }
            }
        };
        try {
            MainActivity home = home();
            drawn.release();
            waitFor("activity icons", () -> activityIcons(home).size() == 3);
            return home;
        } finally {
            apiClient().set(null, client);
            ShadowLog.stream = null;
            drawn.release();
            placed.release();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h780dp-xxhdpi")
    public void openActivitiesShowAsIconsThatOpenTheirPageAndRefreshEveryThirtySeconds() throws Exception {
        MainActivity home = homeWithActivitiesBeforeFestivals();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (NetworkImageView icon : activityIcons(home)) {
            assertTrue(icon.isLaidOut() && icon.getTop() >= 0);
        }
        // The first icon opens the lottery page titled with the activity's name, and the second
        // opens the web activity.
        tap(activityIcons(home).get(0));
        assertEquals("安平好禮抽獎", next(home, LotteryActivity.class).<TextView>findViewById(R.id.text)
                .getText().toString());
        tap(activityIcons(home).get(1));
        next(home, LotteryWebActivity.class);

        // The refresh every thirty seconds replaces the icon views. It is detected when the first
        // old view is gone, and three icons must remain.
        List<NetworkImageView> first = activityIcons(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("refreshed icons", () -> !activityIcons(home).contains(first.get(0)));
        assertEquals(3, activityIcons(home).size());
    }

    @Test
    public void aStoppedHomeAsksForActivitiesAgainOnlyOnceBack() throws Exception {
        // asked counts the calls that pass through the intercepted client, and the answer gate
        // holds each call until it is released.
        AtomicInteger asked = new AtomicInteger();
        Semaphore answer = new Semaphore(0);
        OkHttpClient client = interceptBackend(chain -> {
            asked.incrementAndGet();
            passAfter(answer);
            return chain.proceed(chain.request());
        });
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // The screen is stopped before any answer arrives. After idling 31 s and sleeping for
            // any late thread, asked must still be one, so no refresh request is made while the
            // screen is stopped.
            controller.pause().stop();
            answer.release();
            waitFor("activity icons", () -> activityIcons(controller.get()).size() == 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(300);
            assertEquals(1, asked.get());
            // Restarting and resuming must rearm the timer, so another 31 s brings a second
            // request.
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            waitFor("asked again", () -> asked.get() == 2);
        } finally {
            apiClient().set(null, client);
            answer.release();
        }
    }

    @Test
    public void homeComesBackWithBothMenuPagesAfterRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().<ViewPager>findViewById(R.id.mainPager).setCurrentItem(1);
        // After recreation the pager must still show page 1, and the buttons from both menu pages
        // must exist.
        MainActivity again = controller.recreate().get();
        assertEquals(1, again.<ViewPager>findViewById(R.id.mainPager).getCurrentItem());
        assertTrue(again.findViewById(R.id.btnCarriagewayImage) != null && again.findViewById(R.id.btnSceImage) != null);
    }

    @Test
    public void lotteryRegistersThroughThreePagesAndIsThenRefused() {
        MainActivity home = home();
        waitFor("activity icons", () -> activityIcons(home).size() == 3);
        tap(activityIcons(home).get(0));
        LotteryActivity page1 = next(home, LotteryActivity.class);
        assertEquals("個人資料僅用於本次抽獎活動", page1.<TextView>findViewById(R.id.text3).getText().toString());
        // btn02 finishes the first page and starts the second.
        page1.findViewById(R.id.btn02).performClick();
        assertTrue(page1.isFinishing());
        LotteryActivity2 page2 = next(page1, LotteryActivity2.class);

        page2.<EditText>findViewById(R.id.name).setText("王小明");
        // With only the name filled in, btn04 shows the lotteryEmpty toast and starts nothing.
        page2.findViewById(R.id.btn04).performClick();
        assertEquals(page2.getString(R.string.lotteryEmpty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page2).getNextStartedActivity());

        page2.<EditText>findViewById(R.id.email).setText("ming@example.com");
        page2.<EditText>findViewById(R.id.phone).setText("0912345678");
        page2.findViewById(R.id.btn04).performClick();
        // Registration goes through the backend, so the test waits until the page finishes.
        waitFor("registration", page2::isFinishing);
        LotteryActivity3 page3 = next(page2, LotteryActivity3.class);
        assertEquals("安平好禮抽獎", page3.<TextView>findViewById(R.id.text).getText().toString());
        page3.findViewById(R.id.btn05).performClick();
        assertTrue(page3.isFinishing());

        // The activity is already registered, so tapping it again shows the error2 toast and opens
        // nothing.
        tap(activityIcons(home).get(0));
        assertEquals(home.getString(R.string.error2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void webActivityPostsTheSameEncryptedGuidEachTimeOrLoadsItsPage() {
        MainActivity home = home();
        waitFor("activity icons", () -> activityIcons(home).size() == 3);
        String[] keys = new String[2];
        // Two runs each decrypt the posted authKey. Both must hold the GUID stored in the shared
        // preferences together with the activity id, which shows that the same GUID is reused.
        for (int run = 0; run < 2; run++) {
            tap(activityIcons(home).get(1));
            LotteryWebActivity web = next(home, LotteryWebActivity.class);
            assertEquals("旅遊滿意度問卷", web.<TextView>findViewById(R.id.webText).getText().toString());
            assertEquals("http://tntcc.prilerix.gov.tw/tainan/anping/activity/page/A2", PostRecordingWebView.postedUrl);
            String body = new String(PostRecordingWebView.postedData);
            assertTrue(body.startsWith("authKey="));
            keys[run] = DecryptionAESUtil.decrypt(body.substring("authKey=".length()));
        }
        String guid = home.getSharedPreferences("GUID_DATA", Context.MODE_PRIVATE).getString("GUID", null);
        assertEquals("{\"value\":\"" + guid + "\",\"actId\":\"A2\"}", keys[0]);
        assertEquals(keys[0], keys[1]);

        // The third icon's web activity loads its page by URL instead of posting a key.
        tap(activityIcons(home).get(2));
        LotteryWebActivity page = next(home, LotteryWebActivity.class);
        assertEquals("http://tntcc.prilerix.gov.tw/tainan/anping/activity/page/A3",
                shadowOf(page.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
