/*
 * A read-only parking-lot record in which every value, counts and coordinates included, is a
 * String. A count such as carSpare can therefore be negative text, which the list adapter shows as
 * 0. The class is Serializable so a lot can be passed between screens.
 */
package tw.gov.prilerix.fortzeelandia.vo;

import java.io.Serializable;

public class ParkingInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String parkingId;
	private String parkingName;
	private String parkingAddress;
	private String parkingType;
	private String phoneNum;
	private String carTotal;
	private String carSpare;
	private String carThreshold;
	private String lat;
	private String lon;

	public String getParkingId() {
		return parkingId;
	}

	public String getParkingName() {
		return parkingName;
	}

	public String getParkingAddress() {
		return parkingAddress;
	}

	public String getParkingType() {
		return parkingType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getCarTotal() {
		return carTotal;
	}

	public String getCarSpare() {
		return carSpare;
	}

	public String getCarThreshold() {
		return carThreshold;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
