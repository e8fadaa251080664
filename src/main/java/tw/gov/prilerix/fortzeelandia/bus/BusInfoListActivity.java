/*
 * Shows one bus route's stops in a two-page ViewPager, outbound then return, titled from the
 * start, end and route extras. runThread1 fetches the route's station list as JSON on a background
 * thread into a static list that the page fragments read. A Handler on the main thread then
 * dismisses the loading dialog and either toasts that no data came or rebuilds the pages and
 * restarts a 60-second countdown. The countdown shows the seconds left and reloads when it ends.
 * Pausing stops the countdown, and resuming restarts it once a list is held.
 */
package tw.gov.prilerix.fortzeelandia.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapterForBusStation;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusStationDetailVO;
import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusStationVO;
import tw.gov.prilerix.fortzeelandia1.R;

@SuppressLint("ValidFragment")
public class BusInfoListActivity extends FragmentActivity {

	/**
	 * Static, so the fragments can reach it and a later screen starts with the last loaded list.
	 */
	private static List<BusStationVO> busStationList = new ArrayList<BusStationVO>();

	private static List<BusStationDetailVO> busStationListfronts = new ArrayList<BusStationDetailVO>();

	private static List<BusStationDetailVO> busStationListBacks = new ArrayList<BusStationDetailVO>();

	ViewPager pager;

	private String routeId;

	private TextView DesLeft, DesRight, timeText, GoFrom, bus_number;

	private String carID = "", comeTIME = "";

	private String start_name, end_name;

	private Activity activity = this;

	private Message msg;

	private ProgressDialog loadingPage;

	private CountDownTimer refreshTimer;

	int min = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_list_activity);
		Bundle bundle = this.getIntent().getExtras();
		start_name = bundle.getString("Start_name");
		end_name = bundle.getString("End_name");
		routeId = bundle.getString("Route_id");
		// The stop distances are measured from GoogleMapUtil.latitude and longitude.
		GoogleMapUtil.getNowLocationGPS(this);
		// Starting before findView works because the handler's message is handled only after
		// onCreate returns on the main thread.
		runThread1(routeId);
		findView();
		DesLeft.setText(start_name);
		DesRight.setText(end_name);
		bus_number.setText(routeId);
		// These first pages show whatever list is held now; a successful load replaces the
		// adapter.
		pager.setAdapter(new ScreenSlidePageAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 is the outbound list; its direction icon appears 300 ms after selection,
				// and onTick does nothing.
				if (arg0 == 0) {
					new CountDownTimer(300, 100) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							GoFrom.setBackgroundResource(R.drawable.icon_left_to_right);
						}
					}.start();
				} else {
					new CountDownTimer(300, 100) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							GoFrom.setBackgroundResource(R.drawable.icon_right_to_left);
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 重設計時器
	 */
	private void busRefresh() {
		// Cancelling first makes start count the full 60 seconds again.
		refreshTimer.cancel();
		refreshTimer.start();
	}

	private void findView() {
		pager = (ViewPager) findViewById(R.id.mainPager);
		DesRight = (TextView) findViewById(R.id.DesRight);
		DesLeft = (TextView) findViewById(R.id.DesLeft);
		timeText = (TextView) findViewById(R.id.timeText);
		bus_number = (TextView) findViewById(R.id.bus_number);
		GoFrom = (TextView) findViewById(R.id.GoFrom);
		// Shows the seconds left once a second and reloads on finish. Only a non-empty load, or a
		// resume after one, restarts it, through busRefresh.
		refreshTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// E.g. 42500 ms left shows 42 seconds.
				timeText.setText("於 " + (int) (millisUntilFinished / 1000) + " 秒後更新");
			}

			@Override
			public void onFinish() {
				timeText.setText("更新中，請稍後");
				// The next countdown starts only if this load returns stops.
				runThread1(routeId);
			}
		};
	}

	private void runThread1(final String route_id) {
		// 先啟動 ProgressDialog 螢幕
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.dataLoadingString),
				true, false);
		new Thread() {
			@Override
			public void run() {
				// The message is sent whether or not the fetch succeeds, so the dialog is always
				// dismissed; on an exception the list keeps its previous contents.
				msg = handler.obtainMessage();
				// 設定連線 Url

				final String url = CommonUtil.API_URL_BUS_STATION + "/" + route_id;

				try {
					// 解析網址取得 JSON 資料
					String result = JsonParserUtil.getJsonString(url);
					Type type = new TypeToken<List<BusStationVO>>() {
					}.getType();
					busStationList = JsonParserUtil.getListofGson(result, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 傳值
				handler.sendMessage(msg);
			}

			// Made while the thread object is built on the main thread, so handleMessage runs
			// there and may touch views.
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 取消 ProgressDialog 螢幕
					if (loadingPage != null && loadingPage.isShowing()) {
						loadingPage.dismiss();
					}
					if (busStationList == null || busStationList.isEmpty()) {
						Toast.makeText(activity, "無資料", Toast.LENGTH_SHORT).show();
					} else {
						/*遞補資料*/
						pager.setAdapter(new ScreenSlidePageAdapter(getSupportFragmentManager()));
						GoFrom.setBackgroundResource(R.drawable.icon_left_to_right);
						busRefresh();
					}
				}
			};
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops refreshes while paused; onResume starts them again.
		refreshTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts down again after a pause, once a load has given stops.
		if (busStationList != null && !busStationList.isEmpty()) {
			busRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes takes its dialog down with it.
		if (loadingPage != null && loadingPage.isShowing()) {
			loadingPage.dismiss();
		}
		super.onDestroy();
	}

	private class ScreenSlidePageAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new ScreenSlidePageFragment(position);
		}

		@Override
		public int getCount() {
			// Always two pages: 0 outbound, 1 return.
			return 2;
		}
	}

	public static class ScreenSlidePageFragment extends Fragment {
		private int position;

		/** The system makes a restored page with this; its position is kept in the arguments. */
		public ScreenSlidePageFragment() {
		}

		ScreenSlidePageFragment(int position) {
			this.position = position;
			Bundle args = new Bundle();
			args.putInt("position", position);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Reading from the arguments lets a restored fragment find its page.
			position = getArguments().getInt("position");
			ViewGroup vg = null;
			switch (position) {
				case 0:
					// With an empty list the loop never runs and null is returned; otherwise each
					// pass inflates from the first route entry, and the last view is returned.
					for (int i = 0; i < busStationList.size(); i++) {
						busStationListfronts = busStationList.get(0).getStationList();
						vg = (ViewGroup) inflater.inflate(R.layout.bus_station_list_item_p1, container, false);
						ListView listView = (ListView) vg.findViewById(R.id.busInfoList);
						// Distances are taken from the location last stored in GoogleMapUtil.
						CustomListAdapterForBusStation adapter = new CustomListAdapterForBusStation(getActivity(), busStationListfronts, GoogleMapUtil.latitude, GoogleMapUtil.longitude);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					for (int i = 0; i < busStationList.size(); i++) {
						// Same as page 0, but with the first entry's return stops and the second
						// layout.
						busStationListBacks = busStationList.get(0).getStationBackList();
						vg = (ViewGroup) inflater.inflate(R.layout.bus_station_list_item_p2, container, false);
						ListView listView = (ListView) vg.findViewById(R.id.busInfoList);
						CustomListAdapterForBusStation adapter = new CustomListAdapterForBusStation(getActivity(), busStationListBacks, GoogleMapUtil.latitude, GoogleMapUtil.longitude);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					break;
			}
			return vg;
		}
	}
}
