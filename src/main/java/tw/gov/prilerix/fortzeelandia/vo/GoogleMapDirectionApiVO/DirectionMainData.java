/*
 * Top of the directions tree: it holds routes, each route holds legs, and each leg holds steps.
 */
package tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO;

import java.util.List;

public class DirectionMainData {
	private List<Route> routes;

	public List<Route> getRoutes() {
		return routes;
	}
}
