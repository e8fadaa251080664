/*
 * Serializable container that groups road-condition data: lists of CctvVO, CmsVO and EventVO
 * records plus a camera URL and an error URL. Each field is read and replaced on its own through
 * its getter and setter, and nothing links one field to another.
 */
package tw.gov.prilerix.fortzeelandia.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.RoadVO.CctvVO;
import tw.gov.prilerix.fortzeelandia.vo.RoadVO.CmsVO;
import tw.gov.prilerix.fortzeelandia.vo.RoadVO.EventVO;

/**
 * 交通路況Main DTO
 */
public class RoadInfoMainDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every list starts empty and both strings start as empty strings, so the getters return no
	 * null unless a setter stores one; the setters keep the given reference, so later edits to the
	 * caller's list show up here.
	 */
	private List<CctvVO> cctvList = new ArrayList<CctvVO>(); // 交通路況即時影像
	private List<CmsVO> cmsList = new ArrayList<CmsVO>(); // 交通路況當前路況
	private List<EventVO> eventList = new ArrayList<EventVO>(); // 交通路況路況vo
	private String cctvUrl = ""; // cctv
	private String errorUrl = ""; // errorURL

	public List<CctvVO> getCctvList() {
		return cctvList;
	}

	public void setCctvList(List<CctvVO> cctvList) {
		this.cctvList = cctvList;
	}

	public List<CmsVO> getCmsList() {
		return cmsList;
	}

	public void setCmsList(List<CmsVO> cmsList) {
		this.cmsList = cmsList;
	}

	public List<EventVO> getEventList() {
		return eventList;
	}

	public void setEventList(List<EventVO> eventList) {
		this.eventList = eventList;
	}

	public String getErrorUrl() {
		return errorUrl;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public String getCctvUrl() {
		return cctvUrl;
	}

	public void setCctvUrl(String cctvUrl) {
		this.cctvUrl = cctvUrl;
	}

}
