/*
 * Serializable holder for a single error URL string, which starts as an empty string rather than
 * null.
 */
package tw.gov.prilerix.fortzeelandia.dto;

import java.io.Serializable;

/**
 * 停車位詳細DTO
 */
public class ParkingInfoMapDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String errorUrl = ""; // errorURL

	public String getErrorUrl() {
		return errorUrl;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

}
