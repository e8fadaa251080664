/*
 * A route's id, name and start and end names, with getters only, so the fields are filled by
 * deserialisation.
 */
package tw.gov.prilerix.fortzeelandia.vo.BusVO;

public class BusRouteVO {
	private String routeId;
	private String routeName;
	private String routeStart;
	private String routeEnd;

	public String getRouteId() {
		return routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getRouteStart() {
		return routeStart;
	}

	public String getRouteEnd() {
		return routeEnd;
	}
}
