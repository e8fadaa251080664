package tw.gov.prilerix.fortzeelandia.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One KML Placemark: its style name, its line colour (KML's AABBGGRR hex), its line width and its
 * coordinates, each [longitude, latitude].
 */
public class Placemark {
	private String name;
	private String color;
	private String styleWidth;
	private List<double[]> coordinates = new ArrayList<double[]>();

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getStyleWidth() {
		return styleWidth;
	}

	public void setStyleWidth(String styleWidth) {
		this.styleWidth = styleWidth;
	}

	public List<double[]> getCoordinates() {
		return coordinates;
	}
}
