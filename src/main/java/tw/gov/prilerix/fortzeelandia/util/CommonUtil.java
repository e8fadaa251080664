/*
 * App-wide constants: fixed coordinates, the server base address and endpoint paths built on it,
 * map-layer file addresses and a date format. As interface fields, all of them are implicitly
 * public, static and final, so ANDROID_ID stays an empty constant, and KMLS and the formatter are
 * single shared instances. In the date pattern, "%20" holds no pattern letters and is printed as
 * is, so a formatted date shows "%20" between the date and the time.
 */
package tw.gov.prilerix.fortzeelandia.util;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;

public interface CommonUtil {

    public interface Tainan{
         double LATITUDE = 22.998243;//安平古堡緯度
         double LONGITUDE = 120.186446;//安平古堡經度
         /**
          * Built once, when the interface is first initialised, from the two values above.
          */
         LatLng LATLNG = new LatLng(LATITUDE, LONGITUDE);
    }

    //Android裝置編號
    public String ANDROID_ID = "";
    //專案名稱
    public String projectName = "Fortzeelandia";
    //API 連結
    public static final String API = "http://tntcc.prilerix.gov.tw/";

    //跑馬燈的內容
    public static final String API_URL_MARQUEE = API + "tainan/anping/msg";
    /**
     * The endpoints are plain concatenation, so API must end with a slash; the marquee path, for
     * example, is API followed by "tainan/anping/msg".
     */
    public static final String API_URL_MARQUEE_ALL = API + "tainan/anping/msg/all";
    //旅遊資訊
    public static final String API_URL_TRAVEL = API + "tainan/anping/travel";

    //交通資訊
    public static final String API_URL_GOOGLE_MAP_DIRECTION_API = "https://maps.googleapis.com/maps/api/directions/json?";
    public static final String API_URL_CARRIAGEWAY = API + "tainan/anping/carriageway";
    public static final String API_URL_PARKING_INFO = API + "tainan/anping/parking";
    public static final String API_URL_BUS_STATION = API + "tainan/anping/bus";
    public static final String API_URL_FESTIVAL = API + "tainan/anping/festival";
    public static final String API_URL_ROAD_CCTV = API + "tainan/anping/road/cctv";
    public static final String API_URL_ROAD_CMS = API + "tainan/anping/road/cms";
    public static final String API_URL_ROAD_EVENT = API + "tainan/anping/road/event";

    // KML 的 API route
    public static final String API_URL_KML_01 = API + "exchange_data/kml/busmoe1.kml";
    public static final String API_URL_KML_02 = API + "exchange_data/kml/busmoe2.kml";
    public static final String API_URL_KML_03 = API + "exchange_data/kml/busmoe3.kml";
    public static final String API_URL_KML_04 = API + "exchange_data/kml/busmoe4.kml";
    public static final String API_URL_KML_05 = API + "exchange_data/kml/busmoe5.kml";

    /**
     * The only map-layer address not built on API.
     */
    public static final String API_URL_KML_06 = "http://168.thb.gov.tw/data/moeBaseLine/vdtainan.kml";

    /**
     * KMLS below holds only addresses 01 to 05; this one and the ones after it are not in it.
     */
    public static final String API_URL_KML_07 = API + "exchange_data/kml/moe1.kml";
    public static final String API_URL_KML_08 = API + "exchange_data/kml/busmoe6.kml";
    public static final String API_URL_KML_09 = API + "exchange_data/kml/busmoe7.kml";
    public static final String API_URL_KML_10 = API + "exchange_data/kml/busmoe8.kml";
    public static final String API_URL_KML_11 = API + "exchange_data/kml/busmoe9.kml";

    //所有kml連結
    String[] KMLS = { API_URL_KML_01,
                        API_URL_KML_02,
                        API_URL_KML_03,
                        API_URL_KML_04,
                        API_URL_KML_05
                    };

    //日期格式
    public String DATE_FORMAT_NOW = "yyyy-MM-dd%20HH:mm";
    //時間格式化
    public SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

}
