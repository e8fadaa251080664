/*
 * Robolectric tests for the road map with its CCTV, CMS and incident layers, the road-line
 * overlay, the live camera screen and the MJPEG view beneath it. open() builds the screen and
 * waits for all three layers, and most tests start from it; markers are told apart only by icon
 * resource, so a tapped marker drops out of its layer's list while it shows the click icon. The
 * camera tests read MjpegView's frame through reflection, feed it remote or local socket streams,
 * and advance the main looper clock to test the thirty-second timeout.
 */
package tw.gov.prilerix.fortzeelandia.trf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.map;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.util.MjpegInputStream;
import tw.gov.prilerix.fortzeelandia.util.MjpegView;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class RoadInfoTest {

    /**
     * Set by open() or by a test directly; text() reads screen and markers() reads map, so these
     * must be set before either helper runs.
     */
    private RoadInfoMainActivity screen;
    private GoogleMap map;

    private void open() {
        screen = Robolectric.buildActivity(RoadInfoMainActivity.class).setup().get();
        map = map(screen, R.id.roadInfoMainMap);
        // Two CCTV, two CMS and one incident marker mean all three layers have loaded.
        waitFor("three layers", () -> markers(R.drawable.poi_cctv).size() == 2 && markers(R.drawable.poi_cms).size() == 2
                && markers(R.drawable.poi_instant_incident).size() == 1);
    }

    /**
     * Collects markers by their current icon, so a selected marker showing its click icon is not
     * counted in its layer.
     */
    private List<Marker> markers(int icon) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getIcon().getResourceId() == icon) {
                found.add(m);
            }
        }
        return found;
    }

    private String text(int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void layersStartOnAndEachButtonTogglesItsMarkers() {
        open();
        // Per layer: button, image, label, marker icon, image drawable while the layer is off, and
        // marker count once it is back on.
        int[][] layers = { { R.id.cctv_btn, R.id.cctv_image, R.id.cctv_text, R.drawable.poi_cctv, R.drawable.icon_cctv, 2 },
                { R.id.cms_btn, R.id.cms_image, R.id.cms_text, R.drawable.poi_cms, R.drawable.icon_cms, 2 },
                { R.id.event_btn, R.id.event_image, R.id.event_text, R.drawable.poi_instant_incident,
                        R.drawable.icon_instant_incident, 1 } };
        for (int[] l : layers) {
            // The first press hides the layer's markers at once and switches its image and label
            // to the off look; the second press reloads them, so their return is awaited.
            screen.findViewById(l[0]).performClick();
            assertEquals(0, markers(l[3]).size());
            assertEquals(l[4], shadowOf(screen.<ImageView>findViewById(l[1]).getDrawable()).getCreatedFromResId());
            assertEquals(Color.WHITE, screen.<TextView>findViewById(l[2]).getCurrentTextColor());
            screen.findViewById(l[0]).performClick();
            waitFor("markers back", () -> markers(l[3]).size() == l[5]);
            assertEquals(Color.parseColor("#c0efb6"), screen.<TextView>findViewById(l[2]).getCurrentTextColor());
        }
    }

    @Test
    public void cmsAndEventMarkersOpenTheirPanels() {
        open();
        // Tapping this CMS marker changes its icon to the click one, so the same markers call
        // below returns the other CMS marker.
        Marker withColon = markers(R.drawable.poi_cms).get(0);
        map.tapMarker(withColon);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_cms).getVisibility());
        assertEquals("安平路往西", text(R.id.cms_text_field));
        // The expected message for this board has a line break right after its colon.
        assertEquals("前方施工:\n請減速慢行", text(R.id.cms_view));
        assertEquals(R.drawable.poi_cms_click, withColon.getIcon().getResourceId());

        Marker plain = markers(R.drawable.poi_cms).get(0);
        map.tapMarker(plain);
        assertEquals("週末假日車多請改道", text(R.id.cms_view));
        assertEquals(R.drawable.poi_cms, withColon.getIcon().getResourceId());

        // An incident tap hides the CMS panel, fills the incident fields and returns the selected
        // CMS marker to its plain icon.
        map.tapMarker(markers(R.drawable.poi_instant_incident).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.linearlayout_cms).getVisibility());
        assertEquals("道路施工", text(R.id.event_text_field));
        assertEquals("安平路 300 號前管線施工，外側車道封閉", text(R.id.event_view));
        assertEquals(R.drawable.poi_cms, plain.getIcon().getResourceId());
        // The close button hides the whole content area.
        screen.findViewById(R.id.close_event_btn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void roadButtonDrawsTheKmlLinesInTheirStyleAndRemovesThem() {
        open();
        screen.findViewById(R.id.road_btn).performClick();
        // Six KML lines plus the visible status bar mean the overlay has loaded.
        waitFor("road lines", () -> map.getPolylines().size() == 6
                && screen.findViewById(R.id.status_bar).getVisibility() == View.VISIBLE);
        List<Integer> colours = new ArrayList<>();
        for (Polyline p : map.getPolylines()) {
            colours.add(p.getColor());
            // Every line has width 5, and the four colours below all appear among the lines.
            assertEquals(5f, p.getWidth(), 0);
        }
        assertTrue(colours.contains(Color.parseColor("#00FF00")));
        assertTrue(colours.contains(Color.parseColor("#FF9933")));
        assertTrue(colours.contains(Color.parseColor("#FF0000")));
        assertTrue(colours.contains(Color.parseColor("#808080")));
        // Point count minus one is the segment count, so the first line has 3 points and 2
        // segments.
        assertEquals(2, map.getPolylines().get(0).getPoints().size() - 1);
        assertEquals(23.00120, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);

        // A second press removes every line and hides the status bar.
        screen.findViewById(R.id.road_btn).performClick();
        assertEquals(0, map.getPolylines().size());
        assertEquals(View.GONE, screen.findViewById(R.id.status_bar).getVisibility());
    }

    /** Opens the camera of the first CCTV marker, its surface made, and waits for its first frames. */
    private RoadInfoCCTVActivity camera() throws Exception {
        open();
        // The road overlay is loaded before the CCTV tap; the camera screen then starts
        // asynchronously, hence the wait on the next started activity.
        screen.findViewById(R.id.road_btn).performClick();
        waitFor("road lines", () -> map.getPolylines().size() == 6);
        map.tapMarker(markers(R.drawable.poi_cctv).get(0));
        waitFor("snapshot", () -> shadowOf(screen).peekNextStartedActivity() != null);
        RoadInfoCCTVActivity camera = next(screen, RoadInfoCCTVActivity.class);
        MjpegView view = camera.findViewById(R.id.device_cctv_image);
        // Robolectric's fake holder does not call its callbacks by itself, so surfaceCreated is
        // sent to each registered callback here to let playback draw.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // bm is the view's private frame bitmap; a change of reference shows that a later frame
        // was decoded.
        Field frame = MjpegView.class.getDeclaredField("bm");
        frame.setAccessible(true);
        waitFor("first frame", () -> frame.get(view) != null);
        Object first = frame.get(view);
        waitFor("next frame", () -> frame.get(view) != first);
        // Frames from this stream are 320 pixels wide.
        assertEquals(320, ((Bitmap) frame.get(view)).getWidth());
        // The countdown label is filled once playback runs.
        waitFor("countdown", () -> camera.<TextView>findViewById(R.id.timerText).getText().length() > 0);
        return camera;
    }

    @Test
    public void cctvMarkerPlaysTheLiveCameraUntilItClosesAfterThirtySeconds() throws Exception {
        RoadInfoCCTVActivity camera = camera();
        assertEquals("CCTV - 安平路/安北路口", camera.<TextView>findViewById(R.id.cctv_text_field).getText().toString());
        assertEquals(R.drawable.icon_cctv_click,
                shadowOf(camera.<ImageView>findViewById(R.id.cctv_image).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_obstacle_click,
                shadowOf(camera.<ImageView>findViewById(R.id.road_image).getDrawable()).getCreatedFromResId());
        assertNotNull(camera.<ImageView>findViewById(R.id.imageView2).getDrawable());
        assertNotSame(null, camera.<TextView>findViewById(R.id.timerText).getText());

        // Advances the main looper clock by 31 s, one past the thirty-second limit, so the timed
        // close runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("closed after 30 s", camera::isFinishing);
    }

    @Test
    public void cameraClosesAtOnceOnItsButtonOrBack() throws Exception {
        RoadInfoCCTVActivity byButton = camera();
        byButton.findViewById(R.id.close_cctv_btn).performClick();
        waitFor("closed by button", byButton::isFinishing);

        RoadInfoCCTVActivity byBack = camera();
        // Back is sent straight to onKeyDown as a back-key down event.
        byBack.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("closed by back", byBack::isFinishing);
    }

    @Test
    public void theLocationButtonBeforeTheMapArrivesWaitsForIt() {
        // Without postCreate and visible the map may not be ready; the click must not stop it from
        // arriving.
        screen = Robolectric.buildActivity(RoadInfoMainActivity.class).create().start().resume().get();
        screen.findViewById(R.id.nowLocationBtn).performClick();
        assertNotNull(map(screen, R.id.roadInfoMainMap));
    }

    @Test
    public void closingTheCameraWhileItConnectsNeitherPlaysNorCountsDown() throws Exception {
        // A local server on a free port (0) with a backlog of 1, which answers only after the
        // close, so the camera is still connecting when it is closed.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Empty title; the URL points at the local server.
            Intent intent = new Intent().putExtra("cctvTEXT", "").putExtra("cctvURL",
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/cam");
            RoadInfoCCTVActivity camera = Robolectric.buildActivity(RoadInfoCCTVActivity.class, intent).setup().get();
            TextView countdown = camera.findViewById(R.id.timerText);
            camera.findViewById(R.id.close_cctv_btn).performClick();
            // Text captured right after the close; it must stay the same afterwards.
            String shown = countdown.getText().toString();
            waitFor("closed", camera::isFinishing);
            // Accepts the pending connection, sends a multipart header with no frames, then closes
            // the socket.
            try (Socket socket = server.accept()) {
                socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace\r\n\r\n".getBytes());
            }
            // The real half-second sleep lets a background connect thread react, and 31 s of
            // looper time would have run any countdown or timeout.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertEquals(shown, countdown.getText().toString());
        }
    }

    /** A camera stream that ends on the test's word and tells whether it was closed. */
    private static final class Stream extends InputStream {
        /**
         * Released by the test to end the stream.
         */
        final Semaphore end = new Semaphore(0);
        final AtomicBoolean closed = new AtomicBoolean();

        @Override
        public int read() {
            // Blocks until the test releases a permit, then hands the permit back so every later
            // read also returns end of stream at once.
            end.acquireUninterruptibly();
            end.release();
            return -1;
        }

        @Override
        public void close() {
            // Records the close so the test can wait for it.
            closed.set(true);
        }
    }

    @Test
    public void aCameraStreamIsPlayedUntilItEndsAndThenClosedByItsOwnThread() {
        // Built with a null attribute set, outside any activity, with its surface created by hand.
        MjpegView view = new MjpegView(RuntimeEnvironment.getApplication(), null);
        view.surfaceCreated(view.getHolder());
        Stream first = new Stream();
        Stream second = new Stream();
        try {
            view.startPlayback(new MjpegInputStream(first));
            // Stop and restart with the second stream while the first stream's read is still
            // blocked.
            view.stopPlayback();
            view.startPlayback(new MjpegInputStream(second));
            // Ending the first stream must close it, while the second stays open until it ends
            // too.
            first.end.release();
            waitFor("first stream closed", first.closed::get);
            assertFalse(second.closed.get());
            second.end.release();
            waitFor("second stream closed at its end", second.closed::get);
        } finally {
            first.end.release();
            second.end.release();
        }
    }
}
