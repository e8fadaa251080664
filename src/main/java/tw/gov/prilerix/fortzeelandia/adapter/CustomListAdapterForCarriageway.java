package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;

import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;

/**
 * Lists the parking lots near a road camera, in the rows of the parking list.
 */
public class CustomListAdapterForCarriageway extends CustomListAdapterForParkingMap {

	public CustomListAdapterForCarriageway(Activity a, List<ParkingInfoVO> d) {
		super(a, d);
	}
}
