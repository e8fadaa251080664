/*
 * A camera point with numeric coordinates, a URL and a location label, exposed only through
 * getters.
 */
package tw.gov.prilerix.fortzeelandia.vo.RoadVO;

public class CctvVO {
	private double lat;
	private double lon;
	private String url;
	private String location;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getUrl() {
		return url;
	}

	public String getLocation() {
		return location;
	}
}
