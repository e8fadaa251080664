/*
 * Backs a ListView of parking lots: each row shows a ParkingInfoVO's name, address and spare-place
 * count. Rows are recycled through a holder kept in the view's tag. The caller's list is held as
 * given, and each position doubles as its item id.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Lists parking lots with their address and spare places.
 */
public class CustomListAdapterForParkingMap extends BaseAdapter {
	private LayoutInflater inflator;
	private List<ParkingInfoVO> dataList;

	public CustomListAdapterForParkingMap(Activity a, List<ParkingInfoVO> d) {
		this.dataList = d;
		inflator = (LayoutInflater) a.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainListHolder holder;
		// Each new row is inflated and its three TextViews are looked up once; the tag must be set
		// here, because recycled rows read their holder back from it.
		if (convertView == null) {
			holder = new MainListHolder();
			convertView = inflator.inflate(R.layout.prk_map_list_view, null);
			holder.parkingName = (TextView) convertView.findViewById(R.id.parkingName);
			holder.parkingAddress = (TextView) convertView.findViewById(R.id.parkingAddress);
			holder.carSpare = (TextView) convertView.findViewById(R.id.carSpare);
			convertView.setTag(holder);
		} else {
			holder = (MainListHolder) convertView.getTag();
		}
		ParkingInfoVO vo = dataList.get(position);
		// Name and address are bound as they stand, but carSpare must not be null, since
		// startsWith is called on it below; for example "-3" shows 0 and "12" shows 12.
		holder.parkingName.setText(vo.getParkingName());
		holder.parkingAddress.setText(vo.getParkingAddress());
		// As on the map panel, a spare count starting with "-" shows 0.
		holder.carSpare.setText("剩餘車位：" + (vo.getCarSpare().startsWith("-") ? "0" : vo.getCarSpare()));
		return convertView;
	}

	/**
	 * Holds one row's views so that each bind skips the findViewById lookups.
	 */
	class MainListHolder {
		private TextView parkingName;
		private TextView parkingAddress;
		private TextView carSpare;
	}
}
