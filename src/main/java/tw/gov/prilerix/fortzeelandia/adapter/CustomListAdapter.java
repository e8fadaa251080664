/*
 * Adapter that turns a list of Google Directions steps into rows of icon, instruction text and
 * distance. getView reuses rows through a holder and strips HTML tags from each instruction. It
 * picks the icon from special distance texts, the row's position and the step's maneuver value.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.Step;
import tw.gov.prilerix.fortzeelandia1.R;

/**Google マップでの導航のための部材*/
public class CustomListAdapter  extends BaseAdapter {
	private LayoutInflater inflator;
	private Activity activity;
	/**
	 * Set to the caller's list by the constructor, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	List<Step> dataList = new ArrayList<Step>();
	
	
	
	public CustomListAdapter(Activity a, List<Step> d) {
	    activity = a;
	    this.dataList = d;
	    inflator = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the Step at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainListHolder holder = null;
		if (convertView == null) {
			holder = new MainListHolder();		
			convertView = inflator.inflate(R.layout.google_direction_list_view, null);
			holder.P_Icon = (ImageView) convertView.findViewById(R.id.P_Icon);
			holder.html_instructions = (TextView) convertView.findViewById(R.id.html_instructions);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (MainListHolder) convertView.getTag();			
		}

		/**去掉 html 語句*/
		String html_instructions = dataList.get(position).getHtml_instructions().replaceAll("\\<.*?>","");

		// A distance text of "-1" marks the current-location row and "-2" a failed route; both
		// hide the distance and use their own icon.
		if (dataList.get(position).getDistance().getText().equals("-1")) {
			holder.html_instructions.setText("目前位置");
			holder.distance.setVisibility(View.GONE);
			holder.P_Icon.setImageResource(R.drawable.icon_now_at);
		} else if(dataList.get(position).getDistance().getText().equals("-2")) {
			holder.html_instructions.setText("導航錯誤");
			holder.distance.setVisibility(View.GONE);
			holder.P_Icon.setImageResource(R.drawable.icon99_1);
		} else {
			holder.html_instructions.setText(html_instructions);
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(dataList.get(position).getDistance().getText());		
			// The last row always gets the destination icon, whatever its maneuver.
			if ((position+1) == dataList.size()) {
				holder.P_Icon.setImageResource(R.drawable.icon_destination);
			} else if (dataList.get(position).getManeuver() != null && (!"".equals(dataList.get(position).getManeuver()))) {
				String maneuver = dataList.get(position).getManeuver();
				// Sharp and plain turns share one turn icon; ramp, fork and slight turns share one
				// ramp icon. Any other value, and a null or empty maneuver, fall back to the
				// straight-ahead icon.
				if ("turn-right".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.icon_turn_right);
				} else if ("turn-sharp-right".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.icon_turn_right);
				} else if ("ramp-right".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_right);
				} else if ("fork-right".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_right);
				} else if ("turn-slight-right".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_right);
				} else if ("turn-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.icon_turn_left);
				} else if ("turn-sharp-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.icon_turn_left);
				} else if ("ramp-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_left);
				} else if ("fork-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_left);
				} else if ("turn-slight-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.ramp_left);
				} else if ("uturn-left".equals(maneuver)) {
					holder.P_Icon.setImageResource(R.drawable.uturn_left);
				} else {
					holder.P_Icon.setImageResource(R.drawable.icon_go_straight);					
				}
			} else {
				holder.P_Icon.setImageResource(R.drawable.icon_go_straight);
			}
		}
		return convertView;
	}

	 /**
	  * Keeps a row's child views in the row's tag, so reused rows skip findViewById.
	  */
	 class MainListHolder {
		private ImageView P_Icon;
		private TextView html_instructions;
		private TextView distance;
	}

}
