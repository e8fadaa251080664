/*
 * Robolectric tests for the road camera map and the road image screen. On the map they cover
 * markers placed near a simulated location, and the panel and info windows that open the image
 * screen with a url extra. They also check that icons are rotated by their road's angle. On the
 * image screen they check fitting, the nearby parking list and the pinch zoom limits. open() sets
 * the location, builds the map screen, takes its GoogleMap through TestSupport.map and waits for
 * all five markers; road() then finds a marker by its title. pinch and event build two-finger
 * gestures out of TestSupport.touch.
 */
package tw.gov.prilerix.fortzeelandia.carriageway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.locateAt;
import static tw.gov.prilerix.fortzeelandia.TestSupport.map;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;
import static tw.gov.prilerix.fortzeelandia.TestSupport.touch;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.act.ImageMainDetialActivity;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class CarriagewayTest {
    /**
     * The simulated device location. The first marker is expected at this point, and the camera
     * returns here after the current-location button is pressed.
     */
    static final LatLng HERE = new LatLng(22.9925, 120.1650);

    private CarriagewayInfoMainActivity screen;
    private GoogleMap map;

    private void open() {
        locateAt(HERE.latitude, HERE.longitude);
        screen = Robolectric.buildActivity(CarriagewayInfoMainActivity.class).setup().get();
        map = map(screen, R.id.carriagewayInfoMainMap);
        waitFor("road cameras", () -> map.getMarkers().size() == 5);
    }

    private Marker road(String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // Failing with the title makes a missing marker show up as a clear assertion error instead
        // of a null pointer.
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void markerShowsThePanelWhoseTapOpensTheRoadImage() {
        open();
        assertEquals(HERE, map.getMarkers().get(0).getPosition());
        map.tapMarker(road("安平路/永華路口"));
        View panel = screen.findViewById(R.id.LinearLayout_Click);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("安平路/永華路口", screen.<TextView>findViewById(R.id.carriageway_name).getText().toString());
        panel.performClick();
        // The image activity is started only after the road's detail is resolved, so the test
        // polls until an intent is queued.
        waitFor("road image", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("http://tntcc.prilerix.gov.tw/tainan/anping/img/road_A101.png",
                shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

        // The current-location button must hide the panel and centre the camera on the device
        // again.
        screen.findViewById(R.id.nowLocationBtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(HERE, map.getCameraPosition().target);
    }

    @Test
    public void roadsWithoutDetailSayNoDataAndInfoWindowsOpenTheImage() {
        open();
        map.tapMarker(road("國1轉國8"));
        screen.findViewById(R.id.LinearLayout_Click).performClick();
        // A road with no detail shows a toast and must not start the image screen.
        waitFor("no data", () -> "目前尚無資料".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        map.tapMarker(map.getMarkers().get(0));
        // The info window of the first marker hides its message line.
        assertEquals(View.GONE, map.getInfoWindow().findViewById(R.id.tv_msg).getVisibility());
        map.tapInfoWindow(road("國1轉台86"));
        // Tapping an info window passes that marker's url extra directly to the image screen.
        assertEquals("staticBmp86", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsTurnByTheirRoadsAngle() {
        open();
        Bitmap upright = road("國1轉台86").getIcon().getBitmap();
        Bitmap turned = road("國1轉國8").getIcon().getBitmap();
        int h = upright.getHeight();
        // Shifting an ARGB pixel right by 24 bits leaves its alpha. The upright icon is clear at
        // the top and opaque at the bottom; the turned icon has these swapped.
        assertEquals(0, upright.getPixel(2, 2) >>> 24);
        assertEquals(0xff, upright.getPixel(2, h - 2) >>> 24);
        assertEquals(0xff, turned.getPixel(2, 2) >>> 24);
        assertEquals(0, turned.getPixel(2, h - 2) >>> 24);
    }

    private ImageMainDetialActivity image(String url) {
        ImageMainDetialActivity image = Robolectric.buildActivity(ImageMainDetialActivity.class,
                new android.content.Intent().putExtra("url", url)).setup().get();
        // The progress bar is hidden whether or not the picture loads, so this wait also ends for
        // an image that fails.
        waitFor("picture", () -> image.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return image;
    }

    /**
     * MSCALE_X of the image matrix is the current zoom of the picture.
     */
    private static float scale(ImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Test
    public void roadImageFitsItsFrameAndListsNearbyLots() {
        ImageMainDetialActivity image = image("http://tntcc.prilerix.gov.tw/tainan/anping/img/road_B202.png");
        ImageView picture = image.findViewById(R.id.imageView1);
        View frame = image.findViewById(R.id.imageViewLayout);
        // The fitted scale for a 320 by 240 picture is the smaller of the two frame ratios. For
        // example, a 640 by 480 frame gives 2, and a 640 by 240 frame gives 1.
        assertEquals(Math.min(frame.getWidth() / 320f, frame.getHeight() / 240f), scale(picture), 1e-4);
        ListView lots = image.findViewById(R.id.carriagewayParkMainList);
        waitFor("lots", () -> lots.getAdapter() != null);
        assertEquals(3, lots.getAdapter().getCount());
        View row = lots.getAdapter().getView(0, null, lots);
        assertEquals("安平古堡停車場", ((TextView) row.findViewById(R.id.parkingName)).getText().toString());
        assertEquals("剩餘車位：35", ((TextView) row.findViewById(R.id.carSpare)).getText().toString());
    }

    @Test
    public void aRoadImageThatCannotBeLoadedLeavesTheFrameEmpty() {
        ImageMainDetialActivity image = image("http://tntcc.prilerix.gov.tw/tainan/anping/road_none");
        assertNull(image.<ImageView>findViewById(R.id.imageView1).getDrawable());
    }

    @Test
    public void pinchZoomStaysWithinItsBounds() {
        ImageMainDetialActivity image = image("staticBmp8");
        ImageView picture = image.findViewById(R.id.imageView1);
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        float fitted = scale(picture);
        // Spreading the fingers from 100 to 200 px doubles the scale. A further 100-fold spread
        // leaves it at twice the fitted scale, so the zoom is capped there. Shrinking to 11/100
        // stops at an absolute scale of 0.3.
        pinch(picture, 100, 200);
        assertEquals(2 * fitted, scale(picture), 1e-3);
        pinch(picture, 100, 10000);
        assertEquals(2 * fitted, scale(picture), 1e-3);
        pinch(picture, 100, 11);
        assertEquals(0.3f, scale(picture), 1e-4);
    }

    /** Two fingers 'from' pixels apart move to 'to' pixels apart. */
    private static void pinch(View view, float from, float to) {
        // The first finger stays at (100,100) while the second goes down 'from' pixels below it
        // and then moves to 'to' pixels below. Pointer index 1 is shifted into the action for the
        // second finger's down and up.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100 + from));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100 + to));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100 + to));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
    }

    private static MotionEvent event(int action, float x, float y2) {
        // DOWN and UP carry only the first pointer; every other action carries both, with y2 as
        // the second finger's y.
        boolean two = (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN
                && (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP;
        return two ? touch(action, x, 100, x, y2) : touch(action, x, 100);
    }
}
