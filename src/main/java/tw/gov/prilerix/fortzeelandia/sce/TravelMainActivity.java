/*
 * Map screen that places travel spots as markers and opens the detail screen for the one tapped.
 * When the map fragment reports ready, onMapReady moves to the device position, registers the
 * marker-click listener and starts a background load of all records. The load splits the records
 * by type into two lists, and a UI-thread handler draws one marker per record in the same order.
 * Because of that order, a tapped marker's index in its marker list is also the index of its
 * record. A tap highlights that marker, fills the info panel and remembers the record id and name,
 * which a tap on the panel passes to TravelInfoActivity.
 */
package tw.gov.prilerix.fortzeelandia.sce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tw.gov.prilerix.fortzeelandia.dto.TravelMainDTO;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.util.LocationUtil;
import tw.gov.prilerix.fortzeelandia.vo.TravelVO.TravelAllVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * 景點 交通資訊
 */
public class TravelMainActivity extends FragmentActivity implements OnMapReadyCallback {

	// 名稱
	private TextView travel_name;
	// 地址
	private TextView travel_address;
	// 區域
	private TextView travel_area;

	private TextView nowLocationBtn;// 目前所在位置按鈕
	private LinearLayout LinearLayout_Click;// 點選marker後出現的景點資訊面板

	private CameraUpdate cameraUpdate;

	/**
	 * Parallel lists: markerList.get(i) is drawn for travelList.get(i), and markerList2 pairs with
	 * travelList2 the same way.
	 */
	List<Marker> markerList = new ArrayList<Marker>();
	List<Marker> markerList2 = new ArrayList<Marker>();

	private Activity activity = this;

	/**
	 * Holds the full fetched list; an empty list is what makes runThread send the request.
	 */
	private TravelMainDTO travelMainDTO = new TravelMainDTO();

	private List<TravelAllVO> travelList = new ArrayList<TravelAllVO>();
	private List<TravelAllVO> travelList2 = new ArrayList<TravelAllVO>();
	private ProgressDialog loadingPage;// 讀取中

	private GoogleMap map;// 定義Map
	/**
	 * Lets moveToTainan move the camera only the first time the marker handler runs.
	 */
	private boolean firstTimeClickFlag = true;
	private Marker marker0;

	/**
	 * Set by the last marker tapped and sent as extras by the panel click; they stay empty strings
	 * until a marker is tapped.
	 */
	String travelId = "";
	String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_main_activity);

		findView();
		initGoogleMap();
		setOnClick();
	}

	/** 初始化map */
	private void initGoogleMap() {
		// The map arrives asynchronously in onMapReady, which starts everything that needs the
		// map.
		SupportMapFragment mapFragment =
				(SupportMapFragment) getSupportFragmentManager().findFragmentById(
						R.id.roadInfoMainMap);
		mapFragment.getMapAsync(this);
	}

	private void findView() {
		nowLocationBtn = (TextView) findViewById(R.id.nowLocationBtn);
		travel_name = (TextView) findViewById(R.id.travel_name);
		travel_area = (TextView) findViewById(R.id.travel_area);
		travel_address = (TextView) findViewById(R.id.travel_address);

		LinearLayout_Click = (LinearLayout) findViewById(R.id.LinearLayout_Click);

	}

	private void setOnClick() {
		// 回到目前位置的按鈕
		nowLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the panel and moves to the position last stored in GoogleMapUtil at zoom
				// 15.
				LinearLayout_Click.setVisibility(View.GONE);
				LatLng ltlg = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
				GetNowLocation(ltlg, 15);
			}
		});

		// 點選景點icon 話出現的小圖片被點到的話
		LinearLayout_Click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra keys "travelId" and "name" are the ones TravelInfoActivity reads in
				// its onCreate.
				Intent intent = new Intent(activity, TravelInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("travelId", travelId);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}


	private void runThread() {
		// 讀取中
		loadingPage =
				ProgressDialog.show(activity, "", activity.getResources().getString(
						R.string.dataLoadingString), true, false);

		Thread t = new Thread() {
			// runThread is called from onMapReady on the main thread, so this handler runs there
			// and the map already exists when markers are added.
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 把圖示加入到地圖中
					addMarker();
					addMarker2();
					moveToTainan();
					if (loadingPage != null && loadingPage.isShowing()) {
						loadingPage.dismiss();
					}
				};
			};

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				// Skips the request when records were already loaded.
				if (travelMainDTO.getTravelList().isEmpty()) {
					try {
						String result =
								JsonParserUtil
										.getJsonString(CommonUtil.API_URL_TRAVEL);

						// JSON轉List
						Type myType = new TypeToken<List<TravelAllVO>>() {
						}.getType();
						List<TravelAllVO> tmpList =
								JsonParserUtil.getListofGson(result, myType);
						travelMainDTO.setTravelList(tmpList);

						// Done on the worker thread before the message is sent, so the handler
						// always sees both lists filled.
						addList();

					} catch (Exception e) {
						// After a failure the stored list is empty, so no markers are drawn but
						// the dialog is still closed.
						List<TravelAllVO> trList = new ArrayList<TravelAllVO>();
						travelMainDTO.setTravelList(trList);
						e.printStackTrace();
					}

				}
				handler.sendMessage(message);
			}
		};
		t.start();
	}

	// 分為兩種list
	private void addList() {
		travelList.clear();
		travelList2.clear();
		for (TravelAllVO vo : this.travelMainDTO.getTravelList()) {
			// Only the exact type string "景點" goes to travelList; every other type, including
			// other spellings, goes to travelList2.
			if (vo.getType().equals("景點")) {
				travelList.add(vo);
			} else {
				travelList2.add(vo);
			}
		}
	}

	// 畫景點marker
	private void addMarker() {
		// Markers are appended in list order, which keeps markerList index-aligned with
		// travelList.
		for (TravelAllVO vo : travelList) {
			LatLng ltlg = new LatLng(vo.getLat(), vo.getLon());
			MarkerOptions marker = new MarkerOptions();
			marker.position(ltlg);
			marker.visible(true);
			// 顯示圖示
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.happy_off));

			// nextFloat is in [0,1), so zIndex falls in [0,10); 0.42 gives 4.2, making the
			// stacking of overlapping markers arbitrary.
			Random random = new Random();
			float f = random.nextFloat();
			marker.zIndex(f * 10);

			// 地圖中加入此地標
			markerList.add(map.addMarker(marker));
		}
	}

	// 畫其他類型的marker
	private void addMarker2() {
		for (TravelAllVO vo : travelList2) {

			LatLng ltlg = new LatLng(vo.getLat(), vo.getLon());
			MarkerOptions marker = new MarkerOptions();
			marker.position(ltlg);
			marker.visible(true);

			// 顯示圖示
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ear_off));

			Random random = new Random();
			float f = random.nextFloat();
			marker.zIndex(f * 10);

			// 地圖中加入此地標
			markerList2.add(map.addMarker(marker));
		}
	}

	private void moveToTainan() {
		LatLng ltlg = LocationUtil.Tainan.LATLNG;
		// After the data loads the first time, this replaces the device-position view set in
		// onMapReady with Tainan at zoom 15.
		if (firstTimeClickFlag) {
			this.GetNowLocation(ltlg, 15);
		}
		this.firstTimeClickFlag = false;
	}

	/**
	 * 景點按鈕事件
	 */
	private void setGoogleMapOnClick() {
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// Both are called, but a marker sits in at most one list; true consumes the tap,
				// while any other marker, such as the current-location one, gets false and the
				// map's default handling.
				boolean isTravel = actionTravel(marker);
				boolean isTravel2 = actionTravel2(marker);
				return isTravel || isTravel2;
			}

		});
	}

	// 景點按鈕事件1
	private boolean actionTravel(Marker marker) {

		// 若markerList 沒有這個marker，直接回傳false
		if (!markerList.contains(marker)) {
			return false;
		} else {
			// 將圖示回歸成原圖片
			coverIconOfMarker();
			// Because of the parallel ordering, this index also picks the matching record in
			// travelList.
			int position = markerList.indexOf(marker);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.happy_on));

			// 面板顯示目前點到的景點資訊
			TravelAllVO data = this.travelList.get(position);
			travelId = data.getTravel_id();
			name = data.getName();
			LinearLayout_Click.setVisibility(View.VISIBLE);
			travel_name.setText(data.getName());
			travel_area.setText(data.getArea());
			travel_address.setText(data.getAddress());
			return true;
		}
	}

	// 景點按鈕事件2
	private boolean actionTravel2(Marker marker) {

		// 若markerList2 沒有這個marker，直接回傳false
		if (!markerList2.contains(marker)) {
			return false;
		} else {
			// 將圖示回歸成原圖片
			coverIconOfMarker();

			int position = markerList2.indexOf(marker);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ear_on));

			TravelAllVO traData = this.travelList2.get(position);
			travelId = traData.getTravel_id();
			name = traData.getName();
			LinearLayout_Click.setVisibility(View.VISIBLE);
			travel_name.setText(traData.getName());
			travel_area.setText(traData.getArea());
			travel_address.setText(traData.getAddress());
			return true;

		}
	}

	/**
	 * 將所有地標圖示回歸成原圖片
	 */
	private void coverIconOfMarker() {
		// Resetting every icon first leaves only the newly tapped marker highlighted.
		for (Marker m : markerList) {
			m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.happy_off));
		}

		for (Marker m : markerList2) {
			m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ear_off));
		}
	}

	/**
	 * 移動鏡頭至指定位置
	 */
	private void GetNowLocation(LatLng ltlg, int zoom) {
		// Stored even without a map, but the camera moves only when onMapReady has already set the
		// map.
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(ltlg, zoom);
		// Before onMapReady there is no map to move yet.
		if (map != null)
			map.animateCamera(cameraUpdate);
	}

	/**
	 * 地圖啟動，拿到GoogleMap物件
	 */
	@Override
	public void onMapReady(GoogleMap googlemap) {
		// Set before runThread is started below, so the marker-drawing handler never sees a null
		// map.
		this.map = googlemap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// 取得系統目前gps位置
		GoogleMapUtil.getNowLocationGPS(this);

		// 移動指地圖地方為目前所在位置
		final LatLng currentLatLng =
				new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
		// Reads GoogleMapUtil's latitude and longitude after the GPS call above.
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
		// This marker is in neither marker list, so tapping it is not handled by the listeners
		// below.
		map.addMarker(GoogleMapUtil.getNowLocationForCar(currentLatLng));

		// 隱藏縮放mapAPI內建縮放鈕
		map.getUiSettings().setZoomControlsEnabled(false);

		// 移到目前定位
		map.moveCamera(cameraUpdate);

		// 設置圖片點選事件
		setGoogleMapOnClick();

		// 讀取景點資料並畫出地標
		runThread();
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
