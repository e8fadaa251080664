/*
 * A place's description text and its list of image URLs, exposed only through getters.
 */
package tw.gov.prilerix.fortzeelandia.vo.TravelVO;

import java.util.List;

public class TravelInfoVO {
	private String info;
	private List<String> imgList;

	public String getInfo() {
		return info;
	}

	public List<String> getImgList() {
		return imgList;
	}
}
