/*
 * Serializable wrapper around one list of TravelAllVO records.
 */
package tw.gov.prilerix.fortzeelandia.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.TravelVO.TravelAllVO;

/**
 * 交通資訊main DTO
 */
public class TravelMainDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Begins as an empty list; setTravelList stores the caller's list itself, so edits made to it
	 * elsewhere are visible through getTravelList.
	 */
	private List<TravelAllVO> travelList = new ArrayList<TravelAllVO>();

	public List<TravelAllVO> getTravelList() {
		return travelList;
	}

	public void setTravelList(List<TravelAllVO> travelList) {
		this.travelList = travelList;
	}
}
