/*
 * Robolectric test of the traffic links list: six rows, a link row opening the web page screen
 * with its title and URL, and the last row opening the bike map. The web view client is driven by
 * hand through two starts and one finish to check that no dialog is left showing, then the bike
 * map's image matrix is checked against a fit-to-screen scale.
 */
package tw.gov.prilerix.fortzeelandia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tw.gov.prilerix.fortzeelandia.TestSupport.next;

import android.app.Dialog;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class TrafficTest {

    @Test
    public void linksOpenTheirPageAndTheBikeRowOpensTheBikeMap() {
        TrafficInfoMainActivity screen = Robolectric.buildActivity(TrafficInfoMainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.trafficInfoMainList);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("台灣高鐵", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.traffic_name))
                .getText().toString());

        // Row 1 opens the web page screen, whose title repeats the row's name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TrafficInfoWebViewMainActivity page = next(screen, TrafficInfoWebViewMainActivity.class);
        assertEquals("台灣高鐵", page.<TextView>findViewById(R.id.webText).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://m.thsrc.com.tw/", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two starts for one finish, as when a page redirects; afterwards every dialog shown
        // during the test must be closed.
        client.onPageStarted(web, "http://m.thsrc.com.tw/", null);
        client.onPageStarted(web, "https://m.thsrc.com.tw/", null);
        client.onPageFinished(web, "https://m.thsrc.com.tw/");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // Row 5, the last of six, opens the bike map.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        TrafficBikeInfoActivity bike = next(screen, TrafficBikeInfoActivity.class);
        ImageView map = bike.findViewById(R.id.imageView1);
        float[] values = new float[9];
        map.getImageMatrix().getValues(values);
        DisplayMetrics dm = bike.getResources().getDisplayMetrics();
        // The expected scale fits a 400 by 300 picture inside the display: on a 480 by 800 screen,
        // min(480/400, 800/300) = min(1.2, 2.67) = 1.2.
        assertEquals(Math.min(dm.widthPixels / 400f, dm.heightPixels / 300f), values[Matrix.MSCALE_X], 1e-4);
    }
}
