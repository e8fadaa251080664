package tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO;

/**
 * A step's distance: text as shown ("350 公尺"), value in metres.
 */
public class Distance2 {
	private String text;
	private int value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
