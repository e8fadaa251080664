package tw.gov.prilerix.fortzeelandia.vo;

/**
 * A transport link: the name shown and the page it opens.
 */
public class TrafficVO {
	private String name;
	private String url;

	public TrafficVO(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
