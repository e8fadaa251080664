/*
 * A mutable camera-point record holding an id, a name, coordinates, a URL and a float angle, each
 * with a getter and setter.
 */
package tw.gov.prilerix.fortzeelandia.vo;

public class CarriagewayVO {
	private String roadId;
	private String roadName;
	/**
	 * Latitude and longitude are stored as strings here, unlike the double fields of CctvVO, so
	 * they must be converted before numeric use.
	 */
	private String lat;
	private String lon;
	private String url;
	private float angle;

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
}
