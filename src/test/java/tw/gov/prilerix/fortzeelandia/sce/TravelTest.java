/*
 * Robolectric tests for the attraction map, the attraction detail screen with its picture pager,
 * and the serialised picture bean. The map test awaits four attraction markers, follows the on/off
 * icon pairs as markers are tapped, opens the detail screen from the panel and waits for its text
 * and first picture to load. A second test recreates the detail screen to check the pictures are
 * shown again, and a third round-trips the bean through Java serialisation.
 */
package tw.gov.prilerix.fortzeelandia.sce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.locateAt;
import static tw.gov.prilerix.fortzeelandia.TestSupport.map;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;
import static tw.gov.prilerix.fortzeelandia.TestSupport.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class TravelTest {

    /**
     * Finds a marker by exact coordinates and fails the test if none matches.
     */
    private static Marker at(GoogleMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().equals(new LatLng(lat, lng))) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    @Test
    public void attractionMarkersSwitchOnAndThePanelOpensTheAttraction() {
        locateAt(22.9925, 120.1650);
        TravelMainActivity screen = Robolectric.buildActivity(TravelMainActivity.class).setup().get();
        GoogleMap map = map(screen, R.id.roadInfoMainMap);
        // Four markers in all; two attractions are picked out here by position.
        waitFor("attractions", () -> map.getMarkers().size() == 4);
        Marker fort = at(map, 23.00150, 120.16060);
        Marker street = at(map, 23.00090, 120.15960);
        assertEquals(R.drawable.happy_off, fort.getIcon().getResourceId());
        assertEquals(R.drawable.ear_off, street.getIcon().getResourceId());

        // Tapping turns a marker's icon to its _on pair; tapping another attraction returns the
        // earlier one to _off.
        map.tapMarker(street);
        assertEquals(R.drawable.ear_on, street.getIcon().getResourceId());
        map.tapMarker(fort);
        assertEquals(R.drawable.happy_on, fort.getIcon().getResourceId());
        assertEquals(R.drawable.ear_off, street.getIcon().getResourceId());
        View panel = screen.findViewById(R.id.LinearLayout_Click);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("安平古堡", screen.<TextView>findViewById(R.id.travel_name).getText().toString());
        assertEquals("安平區", screen.<TextView>findViewById(R.id.travel_area).getText().toString());
        assertEquals("國勝路 82 號", screen.<TextView>findViewById(R.id.travel_address).getText().toString());

        // Tapping the panel itself opens the detail screen for the selected attraction.
        panel.performClick();
        TravelInfoActivity info = next(screen, TravelInfoActivity.class);
        TextView text = info.findViewById(R.id.travel_info);
        waitFor("attraction text", () -> text.getText().length() > 0);
        assertEquals("安平古堡", info.<TextView>findViewById(R.id.travel_name).getText().toString());
        assertEquals("荷蘭人於 1624 年建造的熱蘭遮城，今稱安平古堡。", text.getText().toString());
        ViewPager pager = info.findViewById(R.id.mainPager);
        // Two pages; the first counts as loaded once its progress bar is GONE, after which its
        // image must hold a drawable.
        assertEquals(2, pager.getAdapter().getCount());
        waitFor("first picture", () -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imageView00)).getDrawable());

        // The map screen still answers behind the detail screen: the location button hides the
        // panel and recentres on the located point.
        screen.findViewById(R.id.nowLocationBtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(new LatLng(22.9925, 120.1650), map.getCameraPosition().target);
    }

    @Test
    public void attractionPicturesComeBackAfterRecreation() {
        // Built directly with the extras the detail screen reads, the attraction id and the title.
        ActivityController<TravelInfoActivity> controller = Robolectric.buildActivity(TravelInfoActivity.class,
                new Intent().putExtra("travelId", "T01").putExtra("name", "安平古堡")).setup();
        ViewPager pager = controller.get().findViewById(R.id.mainPager);
        waitFor("first picture", () -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // recreate builds a new activity instance, so the pager is looked up again and must show
        // the first picture anew.
        ViewPager restored = controller.recreate().get().findViewById(R.id.mainPager);
        waitFor("first picture again", () -> restored.getChildCount() > 0
                && ((ImageView) restored.getChildAt(0).findViewById(R.id.imageView00)).getDrawable() != null);
    }

    @Test
    public void pictureBeanKeepsItsUrlButNotItsBitmapAcrossSavedState() throws Exception {
        // After a write and read round trip the URL matches while getBm is null, so the bitmap is
        // not carried through serialisation.
        ImageBean bean = new ImageBean();
        bean.setUrl("http://tntcc.prilerix.gov.tw/tainan/anping/img/travel_T01_1.png");
        // A 4 by 4 bitmap is enough to show that it is dropped.
        bean.setBm(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(bean);
        ImageBean restored = (ImageBean) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(bean.getUrl(), restored.getUrl());
        assertEquals(null, restored.getBm());
    }
}
