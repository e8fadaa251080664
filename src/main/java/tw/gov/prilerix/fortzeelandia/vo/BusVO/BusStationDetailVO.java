/*
 * A stop's name and coordinates; CustomListAdapterForBusStation passes lat and lon to gps2m. It is
 * Serializable so it can be sent as an intent extra.
 */
package tw.gov.prilerix.fortzeelandia.vo.BusVO;

import java.io.Serializable;

public class BusStationDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stationName;
	private double lat;
	private double lon;

	public String getStationName() {
		return stationName;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
