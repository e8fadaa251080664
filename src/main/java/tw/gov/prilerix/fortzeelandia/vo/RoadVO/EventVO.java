/*
 * An event point with numeric coordinates, a name and a description, exposed only through getters.
 */
package tw.gov.prilerix.fortzeelandia.vo.RoadVO;

public class EventVO {
	private double lat;
	private double lon;
	private String name;
	private String description;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
