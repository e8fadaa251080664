/*
 * One route of a directions result, holding its legs as stored.
 */
package tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO;

import java.util.List;

public class Route {
	private List<Leg> legs;

	public List<Leg> getLegs() {
		return legs;
	}
}
