/*
 * One leg of a route, holding its Step list as stored.
 */
package tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO;

import java.util.List;

public class Leg {
	private List<Step> steps;

	public List<Step> getSteps() {
		return steps;
	}
}
