/*
 * Backs a ListView of bus stops: the constructor keeps the stop list and one reference position,
 * and getView fills each row with the stop name and the distance that GoogleMapUtil.gps2m returns
 * between that position and the stop. Rows are recycled through a holder kept in the view's tag,
 * so the row's views are looked up only when a row is first inflated.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusStationDetailVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Lists the stops of a route, each with its distance in metres from the given position.
 */
public class CustomListAdapterForBusStation extends BaseAdapter {
	private LayoutInflater inflator;
	private List<BusStationDetailVO> dataList;
	/**
	 * The reference position is fixed for the adapter's lifetime because there is no setter, so a
	 * new position needs a new adapter.
	 */
	private double lat;
	private double lng;

	public CustomListAdapterForBusStation(Activity a, List<BusStationDetailVO> d, double lat, double lng) {
		this.dataList = d;
		this.lat = lat;
		this.lng = lng;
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
		// The position doubles as the id, so ids do not stay with a stop when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainListHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its two
		// TextViews are cached in a holder stored as the tag; otherwise the tag already holds that
		// holder.
		if (convertView == null) {
			holder = new MainListHolder();
			convertView = inflator.inflate(R.layout.bus_station_list_view, null);
			holder.station_name = (TextView) convertView.findViewById(R.id.station_name);
			holder.station_distance = (TextView) convertView.findViewById(R.id.station_distance);
			convertView.setTag(holder);
		} else {
			holder = (MainListHolder) convertView.getTag();
		}
		BusStationDetailVO vo = dataList.get(position);
		holder.station_name.setText(vo.getStationName());
		// The (long) cast drops the fraction, so 152.9 shows as "152 公尺".
		holder.station_distance.setText((long) GoogleMapUtil.gps2m(lat, lng, vo.getLat(), vo.getLon()) + " 公尺");
		return convertView;
	}

	class MainListHolder {
		private TextView station_name;
		private TextView station_distance;
	}
}
