/*
 * Robolectric tests for the bus screens: the route list with its keypad and colour filters, and
 * the stops screen with its two directions, distances and one-minute refresh. They also cover
 * pause, recreation and an early destroy. Each test builds its activity with Robolectric and then
 * polls with waitFor until the app's background loads have reached the main looper. It then reads
 * results straight from adapters and views. The stops tests build their screen through
 * stopsScreen, which supplies the same three extras the route list puts in the intent it starts.
 */
package tw.gov.prilerix.fortzeelandia.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.locateAt;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.TestSupport;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class BusTest {

    /**
     * Asks the adapter for a fresh row view at each position, so the list reflects the adapter's
     * current filtered data and not just the rows that happen to be laid out.
     */
    private static List<String> routes(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bus_name)).getText().toString());
        }
        return ids;
    }

    @Test
    public void routesListWithTheMainOnesFirstAndARowOpensItsStops() {
        BusInfoMainActivity screen = Robolectric.buildActivity(BusInfoMainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.busInfoMainList);
        // The adapter is set only once the routes have arrived, so a null adapter means the load
        // is still running.
        waitFor("routes", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("2", "14", "88", "99", "77", "紅1", "藍幹線", "綠17", "黃10", "棕3", "橘1"), routes(list));
        // Position 1 is route 14. The intent is only peeked, so that next() can still take it and
        // build the stops screen from it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals("安平", intent.getStringExtra("Start_name"));
        assertEquals("文化中心", intent.getStringExtra("End_name"));
        assertEquals("14", intent.getStringExtra("Route_id"));
        next(screen, BusInfoListActivity.class);
    }

    @Test
    public void keypadAndColourButtonsFilterByRouteId() {
        BusInfoMainActivity screen = Robolectric.buildActivity(BusInfoMainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.busInfoMainList);
        waitFor("routes", () -> list.getAdapter() != null);
        // The expected rows are the ids that contain the typed digits: "1" keeps five routes, and
        // a following "4" narrows the text to "14", which leaves one.
        screen.findViewById(R.id.btn_1).performClick();
        assertEquals(Arrays.asList("14", "紅1", "綠17", "黃10", "橘1"), routes(list));
        screen.findViewById(R.id.btn_4).performClick();
        assertEquals(Arrays.asList("14"), routes(list));
        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals(11, routes(list).size());
        // A colour and a digit combine, so red plus "1" leaves only the red route.
        screen.findViewById(R.id.btn_red).performClick();
        screen.findViewById(R.id.btn_1).performClick();
        assertEquals(Arrays.asList("紅1"), routes(list));
        screen.findViewById(R.id.btn_clear).performClick();
        // No clear runs between these clicks, so each colour click must replace the previous
        // colour rather than add to it. The line button leaves the same route as blue.
        int[] colours = { R.id.btn_red, R.id.btn_blue, R.id.btn_green, R.id.btn_yellow, R.id.btn_brown, R.id.btn_orange,
                R.id.btn_line };
        String[] found = { "紅1", "藍幹線", "綠17", "黃10", "棕3", "橘1", "藍幹線" };
        for (int i = 0; i < colours.length; i++) {
            screen.findViewById(colours[i]).performClick();
            assertEquals(Arrays.asList(found[i]), routes(list));
        }
        // view1 toggles the route panel, hiding it on the first click and showing it on the
        // second.
        screen.findViewById(R.id.view1).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.busInfoMainRelative).getVisibility());
        screen.findViewById(R.id.view1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.busInfoMainRelative).getVisibility());
    }

    /**
     * setup() runs create through resume, so the stops load starts as soon as the controller is
     * returned.
     */
    private static ActivityController<BusInfoListActivity> stopsScreen(String routeId) {
        Intent intent = new Intent().putExtra("Start_name", "安平").putExtra("End_name", "東區").putExtra("Route_id", routeId);
        return Robolectric.buildActivity(BusInfoListActivity.class, intent).setup();
    }

    private static BusInfoListActivity stops(String routeId) {
        return stopsScreen(routeId).get();
    }

    @Test
    public void stopsShowBothWaysWithTheirDistanceAndRefreshEveryMinute() {
        // The location must be set before the screen is built so that the distance column can use
        // it.
        locateAt(22.9960, 120.1600);
        BusInfoListActivity screen = stops("2");
        assertEquals("安平", screen.<TextView>findViewById(R.id.DesLeft).getText().toString());
        assertEquals("東區", screen.<TextView>findViewById(R.id.DesRight).getText().toString());
        assertEquals("2", screen.<TextView>findViewById(R.id.bus_number).getText().toString());
        TextView time = screen.findViewById(R.id.timeText);
        waitFor("countdown", () -> time.getText().toString().startsWith("於 "));
        ViewPager pager = screen.findViewById(R.id.mainPager);
        // Each direction is one pager page, so two children means both stop lists have arrived.
        waitFor("outbound stops", () -> pager.getChildCount() == 2);
        ListAdapter outbound = ((ListView) pager.getChildAt(0).findViewById(R.id.busInfoList)).getAdapter();
        View first = outbound.getView(0, null, null);
        assertEquals("安平古堡", ((TextView) first.findViewById(R.id.station_name)).getText().toString());
        // gps2m from the device point to the first stop is expected to be between 600 and 650 m.
        // The label shows that value cut to whole metres, followed by the unit.
        long metres = (long) GoogleMapUtil.gps2m(22.9960, 120.1600, 23.0016, 120.1606);
        assertTrue(metres > 600 && metres < 650);
        assertEquals(metres + " 公尺", ((TextView) first.findViewById(R.id.station_distance)).getText().toString());
        ListAdapter back = ((ListView) pager.getChildAt(1).findViewById(R.id.busInfoList)).getAdapter();
        assertEquals("安平路口", ((TextView) back.getView(0, null, null).findViewById(R.id.station_name)).getText().toString());

        // Moving to the return page swaps the direction arrow. The 400 ms idle lets the page
        // change settle before the background is read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.icon_right_to_left, shadowOf(screen.findViewById(R.id.GoFrom).getBackground()).getCreatedFromResId());

        // A refresh is detected by a new adapter object replacing this one once the looper has run
        // past a minute.
        Object loaded = pager.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("reload", () -> pager.getAdapter() != loaded);
    }

    @Test
    public void stopsRefreshAgainAfterAPauseAndComeBackAfterRecreation() {
        ActivityController<BusInfoListActivity> controller = stopsScreen("2");
        ViewPager pager = controller.get().findViewById(R.id.mainPager);
        waitFor("stops", () -> pager.getChildCount() == 2);
        // Pause followed by resume must restart the minute refresh; otherwise the adapter would
        // never be replaced.
        controller.pause().resume();
        Object loaded = pager.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("reload", () -> pager.getAdapter() != loaded);

        // recreate() destroys and rebuilds the activity, and the new pager must load both
        // directions again. The first stop of the return list shows that it did.
        ViewPager restored = controller.recreate().get().findViewById(R.id.mainPager);
        waitFor("stops again", () -> restored.getChildCount() == 2);
        assertEquals("安平路口", ((TextView) ((ListView) restored.getChildAt(1).findViewById(R.id.busInfoList)).getAdapter()
                .getView(0, null, null).findViewById(R.id.station_name)).getText().toString());
    }

    @Test
    public void leavingTheRoutesWhileTheyLoadClosesTheirDialog() {
        TestSupport.leaveWhileLoading(BusInfoMainActivity.class);
    }

    @Test
    public void aRouteWithoutStopsSaysNoData() {
        // No stops are returned for route 999, so the screen must show its no-data toast.
        stops("999");
        waitFor("no data", () -> "無資料".equals(ShadowToast.getTextOfLatestToast()));
    }
}
