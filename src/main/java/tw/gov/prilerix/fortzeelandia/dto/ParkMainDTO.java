/*
 * Serializable holder that carries one list of parking records as a single object.
 */
package tw.gov.prilerix.fortzeelandia.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;

public class ParkMainDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so the getter returns a list rather than null; the setter keeps the
	 * caller's list, not a copy.
	 */
	private List<ParkingInfoVO> parkingList = new ArrayList<ParkingInfoVO>(); // 停車資料

	public List<ParkingInfoVO> getParkingList() {
		return parkingList;
	}

	public void setParkingList(List<ParkingInfoVO> parkingList) {
		this.parkingList = parkingList;
	}
}
