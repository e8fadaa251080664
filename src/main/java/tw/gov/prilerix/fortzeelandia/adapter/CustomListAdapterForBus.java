/*
 * Adapter that shows bus routes as two-line rows, with the route id in bus_name and the route name
 * in bus_station. Rows are reused through a holder kept in the view's tag.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusRouteVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class CustomListAdapterForBus  extends BaseAdapter {
	private LayoutInflater inflator;
	private Activity activity;
	/**
	 * Replaced by the caller's list in the constructor; the adapter reads that list directly.
	 */
	private List<BusRouteVO> busMainList = new ArrayList<BusRouteVO>();
	
	
	public CustomListAdapterForBus(Activity a, List<BusRouteVO> d) {
	    activity = a;
	    this.busMainList = d;
	    inflator = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busMainList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return busMainList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainListHolder holder = null;
		if (convertView == null) {
			holder = new MainListHolder();		
			convertView = inflator.inflate(R.layout.bus_infrom_list_view, null);
			holder.bus_name = (TextView) convertView.findViewById(R.id.bus_name);
			holder.bus_station = (TextView) convertView.findViewById(R.id.bus_station);
			convertView.setTag(holder);
		} else {
			holder = (MainListHolder) convertView.getTag();			
		}
		
		// Both text views are set on every call, so a reused row never keeps the values of its
		// earlier position.
		holder.bus_name.setText(busMainList.get(position).getRouteId());
		holder.bus_station.setText(busMainList.get(position).getRouteName());
		
        return convertView;

	}
	
	 class MainListHolder {
		private TextView bus_name;
		private TextView bus_station;
	}

}
