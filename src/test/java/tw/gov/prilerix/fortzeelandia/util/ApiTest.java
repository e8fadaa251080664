/*
 * Tests that JsonParserUtil, ApiHelper and GoogleMapUtil reach the network under AppTestRunner and
 * that Gson parses their answers into the app's value objects. getListofGson is always given a
 * List TypeToken, so each answer must be a JSON array. Registration answers are checked by
 * substring for their status field. Afterwards the logs are searched so that personal fields sent
 * in a registration never appear in a log message.
 */
package tw.gov.prilerix.fortzeelandia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import tw.gov.prilerix.fortzeelandia.AppTestRunner;
import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia.vo.CarriagewayVO;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.DirectionMainData;

/** The app's network calls reach the stand-in server and read its answers. */
@RunWith(AppTestRunner.class)
public class ApiTest {

    @Test
    public void jsonStringsComeBackAsArraysFromBothHosts() throws Exception {
        List<CarriagewayVO> road = JsonParserUtil.getListofGson(
                JsonParserUtil.getJsonString(CommonUtil.API_URL_CARRIAGEWAY + "/A101"),
                new TypeToken<List<CarriagewayVO>>() {}.getType());
        assertEquals("安平路/永華路口", road.get(0).getRoadName());

        String directions = JsonParserUtil.getJsonString(CommonUtil.API_URL_GOOGLE_MAP_DIRECTION_API
                + "origin=22.9925,120.1650&destination=23.0016,120.1612&language=zh-TW");
        // Passing the whole answer as the failure message shows what came back when it is not an
        // array of objects, which the List parse below needs.
        assertTrue(directions, directions.startsWith("[{"));
        List<DirectionMainData> route = JsonParserUtil.getListofGson(directions,
                new TypeToken<List<DirectionMainData>>() {}.getType());
        // First route, first leg: exactly three steps are expected.
        assertEquals(3, route.get(0).getRoutes().get(0).getLegs().get(0).getSteps().size());
    }

    @Test
    public void activitiesAreListedAndRegistrationsAnswered() {
        List<ActivityVO> activities = JsonParserUtil.getListofGson(ApiHelper.sendActivity(),
                new TypeToken<List<ActivityVO>>() {}.getType());
        assertEquals(4, activities.size());
        assertEquals("lottery", activities.get(0).getActType());

        assertTrue(ApiHelper.sendReg("0123abcd", "王小明", "ming@example.com", "0912345678", "lottery", "A1")
                .contains("\"status\":\"0\""));
        assertTrue(ApiHelper.sendAgree("0123abcd", "web", "A2").contains("\"status\":\"0\""));
        // With an empty name the answer must carry status 1, while the complete registration and
        // the agreement above carry status 0.
        assertTrue(ApiHelper.sendReg("0123abcd", "", "ming@example.com", "0912345678", "lottery", "A1")
                .contains("\"status\":\"1\""));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log message holding the name, email or phone sent above fails the test and is
            // printed.
            assertFalse(item.msg, item.msg.contains("王小明") || item.msg.contains("ming@example.com") || item.msg.contains("0912345678"));
        }
    }

    @Test
    public void aPlaceWithoutAnAddressHasAnEmptyName() {
        // Coordinates with no known address must give an empty string, not null.
        assertEquals("", GoogleMapUtil.getAddress(Robolectric.buildActivity(Activity.class).get(), 23.0015, 120.1606));
    }
}
