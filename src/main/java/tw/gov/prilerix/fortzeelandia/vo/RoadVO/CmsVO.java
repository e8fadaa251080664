/*
 * A point with string coordinates, a location label and message text, exposed only through
 * getters.
 */
package tw.gov.prilerix.fortzeelandia.vo.RoadVO;

public class CmsVO {
	private String lat;
	private String lon;
	private String location;
	private String msg;

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getLocation() {
		return location;
	}

	public String getMsg() {
		return msg;
	}
}
