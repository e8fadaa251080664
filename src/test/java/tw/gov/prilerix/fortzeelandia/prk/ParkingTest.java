/*
 * Robolectric tests for the parking screens: the map of lots with its marker groups and tap panel,
 * the lot list, and the route detail with its steps and lines. Screens are built through
 * Robolectric, a fixed location is set with locateAt before building, and map content, which
 * arrives asynchronously, is awaited with waitFor before any assertion. Markers are found by exact
 * position, so the coordinates in these tests must match the lot data digit for digit. The private
 * detail helper drives the list into the detail screen and checks the extras handed over on the
 * way.
 */
package tw.gov.prilerix.fortzeelandia.prk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.locateAt;
import static tw.gov.prilerix.fortzeelandia.TestSupport.map;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.TestSupport;
import tw.gov.prilerix.fortzeelandia.util.LocationUtil;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class ParkingTest {
    /**
     * Fixed device location; tests that pass it to locateAt expect the my-location marker and the
     * location button's camera move to land exactly here.
     */
    static final LatLng HERE = new LatLng(22.9925, 120.1650);

    /**
     * Returns the first marker whose position equals at exactly (LatLng.equals, no tolerance), and
     * fails the test with an AssertionError instead of returning null.
     */
    private static Marker marker(GoogleMap map, LatLng at) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().equals(at)) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + at);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lotsShowInTheirFourGroupsAndATapShowsTheLot() {
        locateAt(HERE.latitude, HERE.longitude);
        ParkingInfoMainActivity screen = Robolectric.buildActivity(ParkingInfoMainActivity.class).setup().get();
        GoogleMap map = map(screen, R.id.parkingInfoMainMap);
        // Five markers: the my-location marker plus four lots, one for each of the group icons
        // checked below.
        waitFor("lots", () -> map.getMarkers().size() == 5);
        assertEquals(R.drawable.poi_my_location, marker(map, HERE).getIcon().getResourceId());
        assertEquals(R.drawable.poi_p, marker(map, new LatLng(22.99870, 120.16810)).getIcon().getResourceId());
        assertEquals(R.drawable.poi_p4, marker(map, new LatLng(23.00160, 120.16120)).getIcon().getResourceId());
        assertEquals(R.drawable.poi_p2, marker(map, new LatLng(23.00100, 120.15980)).getIcon().getResourceId());
        Marker p003 = marker(map, new LatLng(22.99410, 120.15610));
        assertEquals(R.drawable.poi_p3, p003.getIcon().getResourceId());
        // Until the location button is pressed the camera stays on the city constant, not on HERE.
        assertEquals(LocationUtil.Tainan.LATLNG, map.getCameraPosition().target);

        // Selecting a lot opens the panel and swaps its marker to the _click variant of its group
        // icon.
        map.tapMarker(p003);
        View panel = screen.findViewById(R.id.LinearLayout_Click);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("漁人碼頭停車場", text(panel, R.id.text_location));
        assertEquals("安億路 15 號", text(panel, R.id.text_address));
        assertEquals("80", text(panel, R.id.car_num_text));
        assertEquals("平面", text(panel, R.id.text_type));
        assertEquals("06-3910022", text(panel, R.id.text_phone));
        assertEquals(R.drawable.poi_p3_click, p003.getIcon().getResourceId());

        // The location button both hides the panel and moves the camera to the located position.
        screen.findViewById(R.id.nowLocationBtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(HERE, map.getCameraPosition().target);

        // The list button finishes this screen while starting the list screen.
        screen.findViewById(R.id.btn_list).performClick();
        assertTrue(screen.isFinishing());
        next(screen, ParkingInfoMapActivity.class);
    }

    @Test
    public void panelHidesWhatALotLacks() {
        ParkingInfoMainActivity screen = Robolectric.buildActivity(ParkingInfoMainActivity.class).setup().get();
        GoogleMap map = map(screen, R.id.parkingInfoMainMap);
        waitFor("lots", () -> map.getMarkers().size() == 5);
        Marker p003 = marker(map, new LatLng(22.99410, 120.15610));
        map.tapMarker(p003);
        // A spare count of 0 is still shown as text rather than hidden.
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.car_spare_text));

        // Selecting another lot hides the phone row for a lot that has none and returns the
        // previous marker to its plain group icon.
        Marker p002 = marker(map, new LatLng(23.00100, 120.15980));
        map.tapMarker(p002);
        assertEquals("8", text(screen.getWindow().getDecorView(), R.id.car_spare_text));
        assertEquals(View.GONE, screen.findViewById(R.id.text_phone).getVisibility());
        assertEquals(R.drawable.poi_p3, p003.getIcon().getResourceId());

        // The lot drawn with the plain poi_p icon hides the whole spare-space row, and its
        // selected icon is poi_click rather than a numbered variant; the earlier selection goes
        // back to poi_p2.
        Marker roadside = marker(map, new LatLng(22.99870, 120.16810));
        map.tapMarker(roadside);
        assertEquals(View.GONE, screen.findViewById(R.id.car_spare).getVisibility());
        assertEquals(R.drawable.poi_click, roadside.getIcon().getResourceId());
        assertEquals(R.drawable.poi_p2, p002.getIcon().getResourceId());
    }

    @Test
    public void theLocationButtonBeforeTheMapArrivesOnlyClosesThePanel() {
        // create, start and resume without setup skip postCreate and visible, so the map may not
        // have arrived yet; the click must still only hide the panel.
        ParkingInfoMainActivity screen = Robolectric.buildActivity(ParkingInfoMainActivity.class).create().start().resume().get();
        screen.findViewById(R.id.nowLocationBtn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayout_Click).getVisibility());
    }

    @Test
    public void leavingTheLotListWhileItLoadsClosesItsDialog() {
        TestSupport.leaveWhileLoading(ParkingInfoMapActivity.class);
    }

    @Test
    public void withoutALocationTheCodesOwnFallbackStands() {
        // With no location set, the my-location marker sits at the code's own fallback
        // coordinates, pinned here exactly.
        ParkingInfoMainActivity screen = Robolectric.buildActivity(ParkingInfoMainActivity.class).setup().get();
        GoogleMap map = map(screen, R.id.parkingInfoMainMap);
        assertEquals(R.drawable.poi_my_location, marker(map, new LatLng(25.047908, 121.517315)).getIcon().getResourceId());
    }

    /**
     * Opens the lot list, waits for its four rows, taps row 1 and checks the extras the list
     * passes to the detail screen: the position as a comma-joined string and as two doubles, the
     * lot id and the threshold string.
     */
    private ParkingInfoMapDetailActivity detailOfFirstOffStreetLot() {
        ParkingInfoMapActivity list = Robolectric.buildActivity(ParkingInfoMapActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.parkingInfoMapList);
        waitFor("lot list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("安平古堡停車場", text(rows.getAdapter().getView(1, null, rows), R.id.parkingName));
        // Row 3 shows the spare count with its label even when the count is 0.
        assertEquals("剩餘車位：0", text(rows.getAdapter().getView(3, null, rows), R.id.carSpare));
        // performItemClick takes the row view, its position and its id; here position and id are
        // both 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // peekNextStartedActivity reads the started intent without removing it from the queue.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        Bundle extras = intent.getExtras();
        assertEquals("23.00160,120.16120", extras.getString("detailData"));
        // The 1e-9 delta absorbs double rounding of 23.0016.
        assertEquals(23.0016, extras.getDouble("Lat"), 1e-9);
        assertEquals(120.1612, extras.getDouble("Lon"), 1e-9);
        assertEquals("P001", extras.getString("parkingId"));
        assertEquals("0", extras.getString("carThreshold"));
        return next(list, ParkingInfoMapDetailActivity.class);
    }

    @Test
    public void listOpensTheRouteToALotWithItsStepsAndLines() {
        locateAt(HERE.latitude, HERE.longitude);
        ParkingInfoMapDetailActivity detail = detailOfFirstOffStreetLot();
        GoogleMap map = map(detail, R.id.parkingInfoMainMap);
        ListView steps = detail.findViewById(R.id.parkingInfoMapList);
        // Three route lines and four steps: current position, straight on, left turn and
        // destination, in the order of the icons array.
        waitFor("route", () -> steps.getAdapter() != null && map.getPolylines().size() == 3);
        ListAdapter adapter = steps.getAdapter();
        assertEquals(4, adapter.getCount());
        int[] icons = { R.drawable.icon_now_at, R.drawable.icon_go_straight, R.drawable.icon_turn_left,
                R.drawable.icon_destination };
        for (int i = 0; i < icons.length; i++) {
            View row = adapter.getView(i, null, steps);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.P_Icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("目前位置", text(adapter.getView(0, null, steps), R.id.html_instructions));
        assertEquals("向左轉，往西行駛", text(adapter.getView(2, null, steps), R.id.html_instructions));
        assertEquals("389 公尺", text(adapter.getView(2, null, steps), R.id.distance));
        // The first line begins at the device location and the third line's second point is the
        // lot, so the lines run from HERE to the destination.
        assertEquals(HERE, map.getPolylines().get(0).getPoints().get(0));
        assertEquals(new LatLng(23.0016, 120.1612), map.getPolylines().get(2).getPoints().get(1));
        // Marker index 1 is the lot, shown in the selected icon of its group.
        assertEquals(R.drawable.poi_p4_click, map.getMarkers().get(1).getIcon().getResourceId());

        // The step list starts hidden and view1 opens it.
        assertEquals(View.GONE, steps.getVisibility());
        detail.findViewById(R.id.view1).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());
        // Tapping step 2 centres the camera on that step's point.
        steps.performItemClick(adapter.getView(2, null, steps), 2, 2);
        assertEquals(new LatLng(22.99705, 120.1650), map.getCameraPosition().target);

        // The obstacle button adds six road lines on top of the three route lines (3 + 6 = 9); a
        // second press removes only those six.
        detail.findViewById(R.id.btn_obstacle).performClick();
        waitFor("road lines", () -> map.getPolylines().size() == 9);
        detail.findViewById(R.id.btn_obstacle).performClick();
        assertEquals(3, map.getPolylines().size());
    }

    @Test
    public void withNoRouteTheOnlyStepIsANavigationError() {
        // Locating at the lot itself yields no usable route, so the step list holds only the error
        // row and no lines are drawn.
        locateAt(23.0016, 120.1612);
        ParkingInfoMapDetailActivity detail = detailOfFirstOffStreetLot();
        ListView steps = detail.findViewById(R.id.parkingInfoMapList);
        waitFor("route", () -> steps.getAdapter() != null);
        assertEquals(1, steps.getAdapter().getCount());
        View row = steps.getAdapter().getView(0, null, steps);
        assertEquals("導航錯誤", text(row, R.id.html_instructions));
        assertEquals(R.drawable.icon99_1, shadowOf(((ImageView) row.findViewById(R.id.P_Icon)).getDrawable()).getCreatedFromResId());
        assertEquals(0, map(detail, R.id.parkingInfoMainMap).getPolylines().size());
    }
}
