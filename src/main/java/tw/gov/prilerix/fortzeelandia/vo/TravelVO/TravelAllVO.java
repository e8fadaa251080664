/*
 * A read-only travel place: its type, id, name, area and address, plus numeric latitude and
 * longitude, exposed only through getters.
 */
package tw.gov.prilerix.fortzeelandia.vo.TravelVO;

public class TravelAllVO {
	private String type;
	private String travel_id;
	private String name;
	private String area;
	private String address;
	private double lat;
	private double lon;

	public String getType() {
		return type;
	}

	public String getTravel_id() {
		return travel_id;
	}

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
