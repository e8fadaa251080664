/*
 * Reads every activity the package declares and starts each one under Robolectric with the same
 * bundle of extras, then checks that it has a decor view. extrasFor puts in that one bundle the
 * keys the screens read, so no screen needs its own setup. The CCTV screen is kept open until its
 * timer text fills and is then closed with Back.
 */
package tw.gov.prilerix.fortzeelandia;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tw.gov.prilerix.fortzeelandia.trf.RoadInfoCCTVActivity;
import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia1.R;

/** Every Activity of the manifest opens, with the extras its caller passes, without a missing view or resource. */
@RunWith(AppTestRunner.class)
public class AllScreensTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The GET_ACTIVITIES flag is needed; without it the activities array comes back null.
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().putExtras(extrasFor(info.name));
            intent.setClassName(RuntimeEnvironment.getApplication(), info.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // setup drives create, start and resume and makes the activity visible, so a missing
            // view or resource throws here and fails the test.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView());
            // The test waits for a non-empty timerText as a sign the camera loop has run, then
            // sends Back so the screen closes before the next activity starts.
            if (activity instanceof RoadInfoCCTVActivity) {
                // its camera thread runs until the screen closes
                TestSupport.waitFor("camera", () -> activity.<TextView>findViewById(R.id.timerText).getText().length() > 0);
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
    }

    static Bundle extrasFor(String name) {
        Bundle b = new Bundle();
        // The VO is built with Gson from JSON because ActivityVO has no setters; actId, actType
        // and actTitle are the fields LotteryActivity2 reads.
        ActivityVO vo = new com.google.gson.Gson().fromJson("{\"actId\":\"A1\",\"actType\":\"lottery\",\"actTitle\":\"t\","
                + "\"actDesc\":\"d\",\"actPrivacy\":\"p\",\"actIcon\":\"\",\"actUrl\":\"\",\"actStatus\":\"0\",\"actAuthenticate\":\"1\"}",
                ActivityVO.class);
        b.putSerializable("ActivityVO", vo);
        // The festival screen gets url as a string array and every other screen gets it as a
        // single string, so the key's type depends on the screen.
        if (name.endsWith("FestivalInfoMainActivity")) {
            b.putStringArray("url", new String[] { "http://tntcc.prilerix.gov.tw/tainan/anping/img/festival_lantern.png" });
        } else {
            b.putString("url", "staticBmp8");
        }
        // These keys serve the other screens; Lat and Lon repeat the detailData pair, 23.0016 and
        // 120.1612.
        b.putString("name", "台灣高鐵");
        b.putString("detailData", "23.0016,120.1612");
        b.putDouble("Lat", 23.0016);
        b.putDouble("Lon", 120.1612);
        b.putString("parkingId", "P001");
        b.putString("carThreshold", "0");
        b.putString("Start_name", "安平");
        b.putString("End_name", "東區");
        b.putString("Route_id", "2");
        b.putString("travelId", "T01");
        b.putString("cctvURL", "http://tntcc.prilerix.gov.tw/tainan/anping/cctv/C01.mjpg");
        b.putString("cctvTEXT", "安平路/安北路口");
        return b;
    }
}
