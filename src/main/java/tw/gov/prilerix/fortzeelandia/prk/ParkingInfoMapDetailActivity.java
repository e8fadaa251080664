/*
 * Shows one parking destination on a map, plus the driving route to it from the device's current
 * GPS position and an optional KML overlay of route lines. onCreate reads the destination from the
 * intent extras, wires the buttons and requests the map, and onMapReady then places both markers
 * and starts the direction fetch. runThread downloads the direction JSON on a worker thread and
 * hands it to handler on the main thread, which fills the step list and draws the route. The
 * obstacle button toggles the overlay: DrawKmlMapTask downloads each URL in CommonUtil.KMLS, and
 * every Placemark drawn is kept in polyLineList so that removePolyGon can take it off again.
 * directionApiList is the state shared between the worker thread and the handler.
 */
package tw.gov.prilerix.fortzeelandia.prk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapter;
import tw.gov.prilerix.fortzeelandia.dto.ParkingInfoMapDetailDTO;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.util.KmlParserForBusmoeUtil;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.DirectionMainData;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.Distance2;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.Leg;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.Route;
import tw.gov.prilerix.fortzeelandia.vo.GoogleMapDirectionApiVO.Step;
import tw.gov.prilerix.fortzeelandia.vo.Placemark;
import tw.gov.prilerix.fortzeelandia1.R;

public class ParkingInfoMapDetailActivity extends FragmentActivity implements OnMapReadyCallback {
	private Activity activity = this;
	private GoogleMap map = null;
	private CameraUpdate cameraUpdate;
	private String detailData;
	/**
	 * Destination coordinates from the extras; they are used only for the destination marker,
	 * because the route request sends detailData as its destination instead.
	 */
	private double Lat;
	private double Lon;
	private String parkingId;
	private String carThreshold;
	private TextView nowLocationBtn;
	private TextView view1;
	private TextView btn_obstacle;
	private ProgressDialog loadingPage;

	protected static final String TAG = ParkingInfoMapDetailActivity.class.getName();
	private ListView parkingInfoMapList;// 抓路线的
	private TextView status_bar;

	private Message msg;
	/**
	 * Replaced wholesale by the worker thread in runThread; it stays empty if that fetch fails,
	 * which the handler and callListViewNew read as "no route".
	 */
	private List<DirectionMainData> directionApiList = new ArrayList<DirectionMainData>();
	private Polyline polyline;
	PolylineOptions polyLineOptions = new PolylineOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prk_map_detail_activity);
		Bundle bundle = getIntent().getExtras();

		detailData = bundle.getString("detailData");
		Lat = bundle.getDouble("Lat");
		Lon = bundle.getDouble("Lon");
		// 停车位 ID
		parkingId = bundle.getString("parkingId");
		carThreshold = bundle.getString("carThreshold");
		findView();
		setOnClick();

		initGoogleMap();

	}

	private void initGoogleMap() {
		// GoogleMap set
		SupportMapFragment parkingInfoFragShow = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.parkingInfoMainMap);
		parkingInfoFragShow.getMapAsync(this);
	}

	private void findView() {
		nowLocationBtn = (TextView) findViewById(R.id.nowLocationBtn);// 返回我的位置
		view1 = (TextView) findViewById(R.id.view1);
		parkingInfoMapList = (ListView) findViewById(R.id.parkingInfoMapList);
		btn_obstacle = (TextView) findViewById(R.id.btn_obstacle);
		status_bar = (TextView) findViewById(R.id.status_bar);

	}

	private void GetNowLocation(LatLng NowLocation, int CameraNum) {
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(NowLocation, CameraNum);
		// Before onMapReady there is no map to move yet.
		if (map != null)
			map.animateCamera(cameraUpdate);
	}

	private void setOnClick() {
		nowLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LatLng NowLocation = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
				GetNowLocation(NowLocation, 15);// 改變預設鏡頭zoom的值
			}
		});
		//// 返回路線
		parkingInfoMapList.setVisibility(View.GONE);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The counter starts at 0 and the list starts hidden, so odd-numbered clicks (1st,
				// 3rd, ...) show the list and even-numbered clicks hide it.
				if (falg_Listview % 2 == 0) {
					parkingInfoMapList.setVisibility(View.VISIBLE);
					falg_Listview++;
				} else {
					parkingInfoMapList.setVisibility(View.GONE);
					falg_Listview++;
				}
			}
		});
		//// 路線圖層切換
		btn_obstacle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果尚未被按過
				if (!btn_obstacle.isSelected()) {
					// A new task is made on each press, since an AsyncTask instance can be
					// executed only once.
					DrawKmlMapTask drawKmlMapTask = new DrawKmlMapTask();
					status_bar.setVisibility(View.VISIBLE);
					drawKmlMapTask.execute(CommonUtil.KMLS);
					btn_obstacle.setBackgroundResource(R.drawable.icon_obstacle_click);
					btn_obstacle.setSelected(true);
				} else {
					status_bar.setVisibility(View.GONE);
					removePolyGon();
					btn_obstacle.setBackgroundResource(R.drawable.icon_obstacle);
					btn_obstacle.setSelected(false);
				}
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Refreshes GoogleMapUtil.latitude/longitude before they are read below as the route
		// origin and the car marker position.
		GoogleMapUtil.getNowLocationGPS(this);

		LatLng NowLocation = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(NowLocation, 15);

		map.addMarker(GoogleMapUtil.getNowLocationForCar(NowLocation));

		map.getUiSettings().setZoomControlsEnabled(false);// 不要放大縮小+-號標籤
		map.moveCamera(cameraUpdate);

		// Origin is sent as "lat,lng" text; what 0 is the only code the handler reacts to.
		runThread(0, Double.toString(GoogleMapUtil.latitude) + "," + Double.toString(GoogleMapUtil.longitude), detailData);

		// Marker(目的地)
		LatLng Destination = new LatLng(Lat, Lon);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(Destination);
		markerOptions.visible(true);
		// The icon depends on the ID: IDs not starting with "P" get the generic pin, and "P" IDs
		// pick by carThreshold: "0" gives p4, "1" gives p2, and any other value, including an
		// unexpected one, gives p3.
		if (!parkingId.startsWith("P")) {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_click));
		} else {
			if (carThreshold.equals("0")) {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p4_click));
			} else if (carThreshold.equals("1")) {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p2_click));
			} else {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p3_click));
			}
		}
		map.addMarker(markerOptions);
	}

	int falg_Listview = 0;// 抓路線點擊 偶數顯示，基數關閉

	private int flag_road = 0;
	List<Step> stepList = new ArrayList<Step>();// 宣告List<裝路線>
	List<Distance2> disList = new ArrayList<Distance2>();
	private boolean firstTimeFlag = true;

	@SuppressWarnings("static-access")
	private void callListViewNew() {
		// Test 防呆機制
		if (directionApiList.isEmpty() || directionApiList.get(0).getRoutes().size() <= 0) {
			Distance2 dis = new Distance2();
			dis.setText("-2");
			dis.setValue(-2);

			Step step = new Step();
			step.setDistance(dis);
			step.setHtml_instructions("導航錯誤");

			stepList.add(step);
		} else {
			// 有起點值
			Distance2 dis = new Distance2();
			dis.setText("-1");
			dis.setValue(-1);

			Step step = new Step();
			step.setDistance(dis);
			step.setHtml_instructions("目前位置");

			stepList.add(step);

			for (int i = 0; i < directionApiList.get(0).getRoutes().get(0).getLegs().get(0).getSteps().size(); i++) {
				stepList.add(directionApiList.get(0).getRoutes().get(0).getLegs().get(0).getSteps().get(i));
			}
		}

		ListView parkingInfoMapList = (ListView) activity.findViewById(R.id.parkingInfoMapList);
		CustomListAdapter adapter = new CustomListAdapter(activity, stepList);
		parkingInfoMapList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		parkingInfoMapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 has no step location, so it recentres on the GPS fix; every other row
				// moves to that step's start_location at zoom 15.
				if (position == 0) {
					LatLng NowLocation = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
					GetNowLocation(NowLocation, 15);// 改變預設鏡頭zoom的值
				} else {
					LatLng NowLocation = new LatLng(stepList.get(position).getStart_location().getLat(),
							stepList.get(position).getStart_location().getLng());
					GetNowLocation(NowLocation, 15);// 改變預設鏡頭zoom的值
				}
			}
		});
	}

	// 畫path線
	private List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			// Deltas accumulate, so each point is relative to the previous one and the first is
			// relative to 0,0.
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			lng += dlng;
			double latD = lat;
			double lngD = lng;
			LatLng p = new LatLng(latD / 1E5, lngD / 1E5);
			poly.add(p);
		}
		return poly;
	}

	private void drawPolyLine() {
		// Each step becomes its own cyan polyline, so the route is drawn as consecutive segments;
		// only the last one stays referenced in polyline.
		for (int i = 0; i < directionApiList.get(0).getRoutes().get(0).getLegs().get(0).getSteps().size(); i++) {
			List<LatLng> polyLinePois = decodePoly(directionApiList.get(0).getRoutes().get(0).getLegs().get(0).getSteps()
					.get(i).getPolyline().getPoints());
			polyLineOptions = new PolylineOptions();
			for (int z = 0; z < polyLinePois.size(); z++) {
				polyLineOptions.add(polyLinePois.get(z));
				polyLineOptions.color(Color.CYAN).width(8);
			}
			polyline = map.addPolyline(polyLineOptions);
		}
	}

	// 執行緒========================================================================================

	private void runThread(final int whatNum, final String Ori_Lat_Lng, final String Des_Lat_Lng) {
		new Thread() {
			@Override
			public void run() {
				// The message is taken before the network call so that it is still sent when the
				// fetch throws; the handler then finds the list empty and shows the error row.
				msg = handler.obtainMessage();
				msg.what = whatNum;

				String directionApi = CommonUtil.API_URL_GOOGLE_MAP_DIRECTION_API + "origin=" + Ori_Lat_Lng
						+ "&destination=" + Des_Lat_Lng
						+ "&waypoints=&sensor=false&language=zh-TW&key=YOUR_API_KEY";

				// 得到GMS服務資訊
				try {
					String stringAll = JsonParserUtil.getJsonString(directionApi);
					directionApiList = JsonParserUtil.getListofGson(stringAll, new TypeToken<List<DirectionMainData>>() {
					}.getType());// List<DirectionMainData>才抓得到JSON
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(directionApiList);

				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during activity construction, so it runs on the main thread, where callListViewNew
	 * and drawPolyLine can touch views and the map.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 更新listview
				callListViewNew();

				// 畫出路線
				if (!directionApiList.isEmpty() && directionApiList.get(0).getRoutes().size() > 0) {
					drawPolyLine();
				}
			}
		};
	};

	// ========================================================================================

	private ParkingInfoMapDetailDTO parkingInfoMapDetailDTO = new ParkingInfoMapDetailDTO();

	/**
	 * Any network or parse exception propagates to doInBackground, which turns it into a failure
	 * report for that URL.
	 */
	private List<Placemark> getkmlRoad(String feeds) throws Exception {
		InputStream in = null;
		HttpResponse response = null;
		HttpClient myClient = new DefaultHttpClient();
		HttpGet myget = new HttpGet(feeds);
		response = myClient.execute(myget);
		in = response.getEntity().getContent();
		BufferedReader bis = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// Lines are joined with the line breaks that readLine drops, and the whole text is trimmed
		// before KML parsing.
		while ((line = bis.readLine()) != null) {
			sb.append(line).append('\n');
		}
		in.close();

		return KmlParserForBusmoeUtil.getPlacesByKmlString(sb.toString().trim());
	}

	private List<Polyline> polyLineList = new ArrayList<Polyline>();

	public void addPolyGon(Placemark placemark) {
		// A placemark with no coordinates adds nothing to the map or to polyLineList.
		if (placemark.getCoordinates().size() > 0) {
			PolylineOptions polyline = new PolylineOptions();
			for (int pos = 0; pos < placemark.getCoordinates().size(); pos++) {
				double[] coordinate = placemark.getCoordinates().get(pos);
				// KML writes coordinates as longitude, latitude, so the indices are swapped for
				// LatLng.
				polyline.add(new LatLng(coordinate[1], coordinate[0]));
				String color = placemark.getColor();
				// kml顏色值為 AABBGGRR故將其轉換為RRGGBB，其他顏色轉為AARRGGBB
				if (color.equals("FF00FF00")) {
					color = "00FF00";
				} else if (color.equals("FF3399FF")) {
					color = "FF9933";
				} else if (color.equals("FF0000FF")) {
					color = "FF0000";
				} else if (color.equals("FF808080")) {
					color = "808080";
				} else {
					// Reorders AABBGGRR into AARRGGBB: for example "80FF0000" (alpha 80, blue FF)
					// becomes "800000FF", a half-transparent blue. The four fixed colours above
					// map to opaque RRGGBB strings directly.
					color = color.substring(0, 2) + color.substring(6, 8) + color.substring(4, 6) + color.substring(2, 4);
				}
				// Width comes from the placemark's style as text and must parse as an integer, or
				// NumberFormatException is thrown.
				polyline.color(Color.parseColor("#" + color)).width(Integer.parseInt(placemark.getStyleWidth()));
			}
			polyLineList.add(map.addPolyline(polyline));
		}
	}

	public void addPolyGon(List<Placemark> placemarks) {
		for (int pos = 0; pos < placemarks.size(); pos++) {
			addPolyGon(placemarks.get(pos));
		}
	}

	public void removePolyGon() {
		for (Polyline polyline : polyLineList) {
			polyline.remove();
		}
		// Emptying the list after removal means the next overlay load tracks only the lines it
		// draws.
		polyLineList.clear();
	}

	/*
	 * 背景下載KML路線，逐一在地圖上畫出
	 */
	private class DrawKmlMapTask extends AsyncTask<String, Placemark, List<Placemark>> {
		@Override
		protected void onPreExecute() {
			loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.dataLoadingString),
					true, false);
			polyLineList.clear();
		}

		@SuppressWarnings("finally")
		@Override
		protected List<Placemark> doInBackground(String... params) {
			// occur is 1-based, so a failure on the second URL reports "編號2路線，載入失敗！".
			int occur = 0;
			for (String param : params) {
				occur++;
				try {
					List<Placemark> placemarks = getkmlRoad(param);

					// Each URL's placemarks are sent to the main thread as soon as they are
					// parsed, so the lines appear feed by feed.
					publishProgress(placemarks.toArray(new Placemark[] {}));
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					parkingInfoMapDetailDTO.setErrorUrl("編號" + occur + "路線，載入失敗！");
					// A null progress value is the failure signal that onProgressUpdate checks;
					// the error text travels through parkingInfoMapDetailDTO.
					publishProgress(null);
				}
			}
			// The result is not used; all drawing happens through progress updates.
			return null;
		}

		// 載入失敗時顯示錯誤訊息，否則畫出路線
		@Override
		protected void onProgressUpdate(Placemark... values) {
			if (values == null) {
				Toast.makeText(activity, parkingInfoMapDetailDTO.getErrorUrl(), Toast.LENGTH_LONG).show();
			} else {
				for (Placemark placemark : values) {
					addPolyGon(placemark);
				}
			}
		}

		@Override
		protected void onPostExecute(List<Placemark> result) {
			// The status bar stays visible after loading whether or not some feeds failed; only
			// switching the overlay off hides it.
			status_bar.setVisibility(View.VISIBLE);
			if (loadingPage != null && loadingPage.isShowing()) {
				loadingPage.dismiss();// 關閉進度條
			}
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
}
