/*
 * Holds one campaign entry as fields that have only getters, so it is filled by deserialisation,
 * as the test does with Gson. It is Serializable so screens can pass it as the "ActivityVO" intent
 * extra.
 */
package tw.gov.prilerix.fortzeelandia.vo;

import java.io.Serializable;

public class ActivityVO implements Serializable {
	/**
	 * The fixed version lets a VO serialised on one screen deserialise on the next while the
	 * fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String actId;
	private String actType;
	private String actTitle;
	private String actDesc;
	private String actPrivacy;
	private String actIcon;
	private String actUrl;
	private String actStatus;
	private String actAuthenticate;

	public String getActId() {
		return actId;
	}

	public String getActType() {
		return actType;
	}

	public String getActTitle() {
		return actTitle;
	}

	public String getActDesc() {
		return actDesc;
	}

	public String getActPrivacy() {
		return actPrivacy;
	}

	public String getActIcon() {
		return actIcon;
	}

	public String getActUrl() {
		return actUrl;
	}

	public String getActStatus() {
		return actStatus;
	}

	public String getActAuthenticate() {
		return actAuthenticate;
	}
}
