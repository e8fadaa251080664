/*
 * Lists parking entries from the same API as the map screen and opens a detail screen for a tapped
 * row. onCreate shows a loading dialog and runThread fetches the list on a worker thread,
 * replacing parkingList, then posts message 0. The handler binds the adapter and dismisses the
 * dialog on the UI thread. If the fetch fails, the list keeps its earlier content, which starts
 * empty. btn_location switches back to the map screen and finishes this one.
 */
package tw.gov.prilerix.fortzeelandia.prk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapterForParkingMap;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class ParkingInfoMapActivity extends Activity {

	private TextView btn_location;
	private ListView parkingInfoMapList; // 清單
	private SimpleAdapter simpleAdapter;
	private Message msg;
	private ProgressDialog loadingPage;
	/**
	 * Replaced wholesale by the worker thread; the UI reads it only after the handler message
	 * arrives.
	 */
	private List<ParkingInfoVO> parkingList = new ArrayList<ParkingInfoVO>(); // 存放
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prk_map_activity);
		findView();
		setOnClick();
		runThread(0);
	}

	/**
	 * 所有元件
	 */
	private void findView() {
		btn_location = (TextView) findViewById(R.id.btn_location);
		parkingInfoMapList = (ListView) findViewById(R.id.parkingInfoMapList);

	}

	/**
	 * 設定元件之OnClick
	 */
	private void setOnClick() {
		btn_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ParkingInfoMainActivity.class);  
				ParkingInfoMapActivity.this.startActivity(intent);  
				ParkingInfoMapActivity.this.finish();
			}
		});

	}

	private void callListView() {
		CustomListAdapterForParkingMap adapter = new CustomListAdapterForParkingMap(ParkingInfoMapActivity.this, parkingList);
		parkingInfoMapList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		/*
		 * Setting details onClick
		 */
		parkingInfoMapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: lat "23.0" and lon "120.2" give detailData "23.0,120.2"; the same
				// strings are also passed parsed as doubles, and a non-numeric value throws
				// NumberFormatException.
				String detailData = parkingList.get(position).getLat() + "," + parkingList.get(position).getLon();
				Intent intent = new Intent(activity, ParkingInfoMapDetailActivity.class);  
				Bundle bundle = new Bundle();  
				bundle.putString("detailData", detailData);
				bundle.putDouble("Lat", Double.valueOf(parkingList.get(position).getLat()));
				bundle.putDouble("Lon", Double.valueOf(parkingList.get(position).getLon()));
				bundle.putString("parkingId", parkingList.get(position).getParkingId()); 
				bundle.putString("carThreshold", parkingList.get(position).getCarThreshold()); 
				intent.putExtras(bundle);  
				ParkingInfoMapActivity.this.startActivity(intent);  
				}
		});
	}

	private void runThread(final int whatNum) {
		loadingPage = ProgressDialog
				.show(activity, "", activity.getResources().getString(R.string.dataLoadingString), true, false);
		new Thread() {
			public void run() {
				msg = handler.obtainMessage();
				msg.what = whatNum;
				try {
					String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_PARKING_INFO);
					// On an exception this assignment is skipped and the previous list is kept.
					parkingList = JsonParserUtil.getListofGson(jsonString,new TypeToken<List<ParkingInfoVO>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(parkingList);
				// Sent even after a failed fetch, so the dialog is always dismissed and the list
				// shows whatever parkingList holds.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 背景抓取完成後更新清單
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				callListView();
				if (loadingPage != null && loadingPage.isShowing()) {
					loadingPage.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes takes its dialog down with it.
		if (loadingPage != null && loadingPage.isShowing()) {
			loadingPage.dismiss();
		}
		super.onDestroy();
	}
}
