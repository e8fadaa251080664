/*
 * Holds the list of festival picture URLs, returned as stored.
 */
package tw.gov.prilerix.fortzeelandia.vo;

import java.util.List;

public class FestivalVO {
	private List<String> url;

	public List<String> getUrl() {
		return url;
	}
}
