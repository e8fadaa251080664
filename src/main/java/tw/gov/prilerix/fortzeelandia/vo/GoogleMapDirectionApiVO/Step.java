package tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO;

/**
 * One step of a Directions leg, with the field names of the Directions JSON.
 */
public class Step {
	private Distance2 distance;
	private String html_instructions;
	private String maneuver;
	private Location start_location;
	private Polyline polyline;

	public Distance2 getDistance() {
		return distance;
	}

	public void setDistance(Distance2 distance) {
		this.distance = distance;
	}

	public String getHtml_instructions() {
		return html_instructions;
	}

	public void setHtml_instructions(String html_instructions) {
		this.html_instructions = html_instructions;
	}

	public String getManeuver() {
		return maneuver;
	}

	public Location getStart_location() {
		return start_location;
	}

	public Polyline getPolyline() {
		return polyline;
	}

	public static class Location {
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}

	/**
	 * points is an encoded polyline, as decodePoly of ParkingInfoMapDetailActivity reads it.
	 */
	public static class Polyline {
		private String points;

		public String getPoints() {
			return points;
		}
	}
}
