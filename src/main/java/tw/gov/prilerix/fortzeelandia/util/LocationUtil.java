/*
 * Holds one fixed reference point named Tainan, as a latitude, a longitude and a Maps LatLng built
 * once from them.
 */
package tw.gov.prilerix.fortzeelandia.util;

import com.google.android.gms.maps.model.LatLng;

public interface LocationUtil {
	public static interface Tainan {
		final static double LATITUDE = 23.0025163;
		final static double LONGITUDE = 120.160109;
		final static LatLng LATLNG = new LatLng(LATITUDE, LONGITUDE);
	}
}
