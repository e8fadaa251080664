/*
 * Backs a ListView of transport links, binding only each TrafficVO's name into a traffic_list_view
 * row. Rows are recycled through a holder kept in the view's tag, and the position doubles as the
 * item id.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.TrafficVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Lists transport links by name.
 */
public class CustomListAdapterForTraffic extends BaseAdapter {
	private LayoutInflater inflator;
	private List<TrafficVO> dataList;

	public CustomListAdapterForTraffic(Activity a, List<TrafficVO> d) {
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
		// On the first bind of a row, the row is inflated and its name view is kept in the holder;
		// later binds read the holder back from the tag.
		if (convertView == null) {
			holder = new MainListHolder();
			convertView = inflator.inflate(R.layout.traffic_list_view, null);
			holder.traffic_name = (TextView) convertView.findViewById(R.id.traffic_name);
			convertView.setTag(holder);
		} else {
			holder = (MainListHolder) convertView.getTag();
		}
		TrafficVO vo = dataList.get(position);
		// Only the name is bound; getItem returns the whole TrafficVO, URL included.
		holder.traffic_name.setText(vo.getName());
		return convertView;
	}

	class MainListHolder {
		private TextView traffic_name;
	}
}
