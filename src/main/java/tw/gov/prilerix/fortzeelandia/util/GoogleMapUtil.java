/*
 * Static helpers for location and map work: reading the device's last known position into two
 * shared static fields, geocoding in both directions, building marker options with three icons,
 * and computing the distance along the earth's surface. Although the class extends Activity, every
 * member is static, and the methods use the Activity passed to them. getNowLocationGPS must run
 * before latitude and longitude are read; on failure the helpers fall back to fixed values or
 * empty results and do not throw.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tw.gov.prilerix.fortzeelandia1.R;

public class GoogleMapUtil extends Activity{

    /**
     * Written only by getNowLocationGPS; both start at 0.0.
     */
    public static double latitude;
    public static double longitude;

    private  static LocationManager locManager;

    /**
     * 取得現在的GPS
     */
    public  static void getNowLocationGPS(Activity activity) {
        locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With true, only an enabled provider is returned, or null when none is enabled.
        String provider = locManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            // 有可用的定位提供者時，取得最後已知的位置
            try {
                // A null location, with no fix cached, makes l.getLatitude() throw, as does a
                // missing location permission; both go to the catch.
                Location l = locManager.getLastKnownLocation(provider);
                latitude = l.getLatitude();
                longitude = l.getLongitude();
            }catch (Exception e){
                //未找到位置則顯示台北車站位置
                latitude = 25.047908;
                longitude = 121.517315;
            }
        } else {
            // 0.0, 0.0 marks that no provider is enabled, which differs from the fixed fallback
            // above.
            latitude = 0.0;
            longitude = 0.0;
        }

    }

    /**
     * 取得地圖地址名稱
     */
    public static String getAddress(Activity activity,double lat, double lng) {
        String add = "";

        // Asks for results in Traditional Chinese.
        Geocoder gc = new Geocoder(activity, Locale.TRADITIONAL_CHINESE);
        try {
            List<Address> lstAddress = gc.getFromLocation(lat, lng, 1);
            // An empty result list throws on get(0), and the name stays empty. If the line is
            // shorter than three characters, substring throws after add has been assigned, so the
            // unstripped line is returned.
            add = lstAddress.get(0).getAddressLine(0);
            //去除郵遞區號
            add = add.substring(3);
        } catch (Exception e) {
            // No address for the place, or no geocoder service: the name stays empty
            e.printStackTrace();
        }

        return add;
    }

    /**
     *根據輸入的地址找尋位置
     */
    public static Address getLatlng(Activity activity,String location){

        Geocoder gc = new Geocoder(activity);
        Address address = null;

        try {
             // An empty match list throws on get(0), and so does an I/O failure; both end in the
             // catch.
             address =  gc.getFromLocationName(location, 1).get(0);
        }catch (Exception e){
            // 找不到位置時回傳 null
        }

        return address;

    }

    /**
     * 取得現在的位置
     */
    public static MarkerOptions getNowLocation(LatLng latLng){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(true);
        // An anchor of 0.5, 0.5 centres the icon on the position, where the default would pin its
        // bottom middle there.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation));
        return markerOptions;
    }
    /**
     * 取得現在的位置
     */
    public static MarkerOptions getNowLocationForCar(LatLng latLng){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(true);
        markerOptions.anchor(0.5f, 0.5f);
        // Built like getNowLocation, with the app's poi_my_location icon.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_my_location));
        return markerOptions;
    }

    public static MarkerOptions getNowLocationForParkingLot(LatLng latLng){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(true);
        markerOptions.anchor(0.5f, 0.5f);
        // Built like getNowLocation, with the poi_p icon.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p));
        return markerOptions;
    }

    /**
     * 算出兩個點的距離(公尺)
     */
    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // The degrees are turned into radians by multiplying by π/180.
        double radLatA = lat_a * Math.PI / 180.0;
        double radLatB = lat_b * Math.PI / 180.0;

        // t1 is the squared sine of half the latitude difference, and t2 the squared sine of half
        // the longitude difference, weighted by the cosines of both latitudes.
        double t1 = Math.pow(Math.sin((radLatA - radLatB) / 2.0), 2.0);
        double t2 = Math.cos(radLatA) * Math.cos(radLatB)
                * Math.pow(Math.sin((lng_a - lng_b) * Math.PI / 180.0 / 2.0), 2.0);
        // The central angle is 2·asin(√(t1+t2)), scaled by the radius 6,378,137 m. Points one
        // degree of latitude apart on the same meridian give t2 = 0 and a distance of about
        // 111,319.49 m.
        double tt = Math.asin(Math.sqrt(t1 + t2)) * 2.0 * 6378137.0; //地球半徑，轉換為M

        // Rounds to four decimal places, so 123.456789 m becomes 123.4568.
        return Math.round(tt * 10000.0) / 10000.0;
    }
}
