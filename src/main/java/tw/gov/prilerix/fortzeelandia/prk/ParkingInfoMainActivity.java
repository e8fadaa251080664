/*
 * Shows parking entries as map markers and fills an info panel when one is tapped. onCreate
 * requests the map asynchronously; onMapReady centers on the GPS position, installs the marker
 * listener and calls runThread. runThread fetches the parking list on a worker thread, addList
 * sorts it into four lists, and message 0 goes to the handler. On the UI thread the handler adds
 * one marker per entry into four marker lists that stay index-aligned with the four parking lists,
 * jumps to Tainan and dismisses the loading dialog. A tap finds its ParkingInfoVO by the marker's
 * index in its marker list.
 */
package tw.gov.prilerix.fortzeelandia.prk;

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

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.dto.ParkMainDTO;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.util.LocationUtil;
import tw.gov.prilerix.fortzeelandia.vo.ParkingInfoVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class ParkingInfoMainActivity extends FragmentActivity implements OnMapReadyCallback{
	
	/**
	 * Null until onMapReady stores it, which is why GetNowLocation checks it before animating.
	 */
	private GoogleMap map;
	private CameraUpdate cameraUpdate;
	
	private TextView nowLocationBtn;
	private TextView btn_list; 
	private TextView car_num_text;
	private TextView car_spare_text;
	private TextView text_address;
	private TextView text_phone;
	private TextView text_location;
	private TextView text_type;
	private LinearLayout LinearLayout_Click;	
	private LinearLayout car_spare;
	private Message msg;
	private Marker marker;
	/**
	 * parkingId, carThreshold, Now_lat and Now_lon hold the values of the parking whose marker was
	 * tapped last, overwritten on each tap.
	 */
	private String parkingId;
	private String carThreshold;
	private ParkMainDTO parkMainDTO = new ParkMainDTO();
	private ProgressDialog loadingPage;
	private double Now_lat;
	private double Now_lon;
	/**
	 * parkingList holds on-street entries (id not starting with "P"); parkingList4, parkingList2
	 * and parkingList3 hold off-street entries whose car threshold is "0", "1" or anything else.
	 */
	private List<ParkingInfoVO> parkingList = new ArrayList<ParkingInfoVO>();
	private List<ParkingInfoVO> parkingList4 = new ArrayList<ParkingInfoVO>();
	private List<ParkingInfoVO> parkingList2 = new ArrayList<ParkingInfoVO>();
	private List<ParkingInfoVO> parkingList3 = new ArrayList<ParkingInfoVO>();
	private Activity activity = this;
	/**
	 * Each marker list is parallel to the parking list with the same suffix: the marker at index i
	 * was added for the entry at index i, and the actionParkings methods depend on that pairing.
	 */
	List<Marker> markerList = new ArrayList<Marker>();
	List<Marker> markerList4 = new ArrayList<Marker>();
	List<Marker> markerList2 = new ArrayList<Marker>();
	List<Marker> markerList3 = new ArrayList<Marker>();
	List<Marker> markers = new ArrayList<Marker>();
	/**
	 * 是否為第一次點擊 位置進入  轉換UI的地方
	 */
	private boolean firstTimeClickFlag = true;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prk_main_activity);
		// The map arrives later through onMapReady, which also starts the data load, so markers
		// are never added before the map exists.
		initGoogleMap();
		findView();
		setOnClick();			
	}

	private void initGoogleMap() {
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.parkingInfoMainMap);
		fm.getMapAsync(this);
	}
	
	/**
	 * 所有元件
	 */
	private void findView() {
		nowLocationBtn = (TextView) findViewById(R.id.nowLocationBtn);
		btn_list = (TextView) findViewById(R.id.btn_list);
		car_num_text = (TextView) findViewById(R.id.car_num_text);
		car_spare_text = (TextView) findViewById(R.id.car_spare_text);
		text_address = (TextView) findViewById(R.id.text_address);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_location = (TextView) findViewById(R.id.text_location);
		text_type = (TextView) findViewById(R.id.text_type);
		LinearLayout_Click = (LinearLayout) findViewById(R.id.LinearLayout_Click);
		car_spare = (LinearLayout) findViewById(R.id.car_spare);
	}

	/**
	 * 設定元件之OnClick
	 */
	private void setOnClick() {
		nowLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the info panel, since recentering on the user no longer matches the shown
				// parking.
				LinearLayout_Click.setVisibility(View.GONE);
				// Uses the coordinates that GoogleMapUtil.getNowLocationGPS stored during
				// onMapReady.
				LatLng now = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude);
				GetNowLocation(now, 15);
			}
		});
	
		btn_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkingInfoMainActivity.this, ParkingInfoMapActivity.class);  
				ParkingInfoMainActivity.this.startActivity(intent);  
				// Finishing makes the list and map screens replace each other instead of stacking;
				// the list screen does the same in reverse.
				ParkingInfoMainActivity.this.finish();
			}
		});
		// 攔截點擊，避免點到資訊欄下方的地圖
		LinearLayout_Click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			} 					
		});
	}
	
	
	private void GetNowLocation(LatLng nowpoint , int value)
	{    			
		// The update is built and kept even when the map is not ready yet; only the animation is
		// skipped.
		cameraUpdate=CameraUpdateFactory.newLatLngZoom(nowpoint, value);
		// Before onMapReady there is no map to move yet.
		if (map != null)
			map.animateCamera(cameraUpdate);
	}
	
	/**
	 * Adds one on-street marker per entry in list order, keeping markerList aligned with
	 * parkingList. Runs only from the handler, after onMapReady has set map; a lat or lon string
	 * that is not a number throws NumberFormatException here on the UI thread.
	 */
	private void addMarkerOnMap(){
		LatLng latLng ;	
		MarkerOptions markerOptions;
		for(ParkingInfoVO p:parkingList){
			latLng = new LatLng(Double.valueOf(p.getLat()),Double.valueOf(p.getLon()));
			markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p));
			markerList.add(map.addMarker(markerOptions));
		}
	}
	
	/**
	 * Same as addMarkerOnMap, for the threshold "0" lots with their own icon.
	 */
	private void addMarkerOnMap4(){
		LatLng latLng ;	
		MarkerOptions markerOptions;
		for(ParkingInfoVO p:parkingList4){
			latLng = new LatLng(Double.valueOf(p.getLat()),Double.valueOf(p.getLon()));
			markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p4));
			markerList4.add(map.addMarker(markerOptions));
		}
	}
	private void addMarkerOnMap2(){
		LatLng latLng ;	
		MarkerOptions markerOptions;
		for(ParkingInfoVO p:parkingList2){
			latLng = new LatLng(Double.valueOf(p.getLat()),Double.valueOf(p.getLon()));
			markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p2));
			markerList2.add(map.addMarker(markerOptions));
		}
	}
	private void addMarkerOnMap3(){
		LatLng latLng ;	
		MarkerOptions markerOptions;
		for(ParkingInfoVO p:parkingList3){
			latLng = new LatLng(Double.valueOf(p.getLat()),Double.valueOf(p.getLon()));
			markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p3));
			markerList3.add(map.addMarker(markerOptions));
		}
	}
	
	/**
	 * Resets every marker to its category's normal icon so that, after the caller sets a selected
	 * icon, only the tapped marker shows one.
	 */
	private void coverIconOfMarker(){
		for(Marker marker:markerList){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p));
		}
		for(Marker marker:markerList4){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p4));
		}
		for(Marker marker:markerList2){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p2));
		}
		for(Marker marker:markerList3){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p3));
		}
	}
	
	/**
	 * Returns true only when the marker is on-street; it then fills the panel and hides the
	 * spare-count row, which on-street entries never show. A phone of exactly "-" hides the phone
	 * row.
	 */
	private boolean actionParkings(Marker marker){
		if(markerList.contains(marker)){
			coverIconOfMarker();
			// indexOf gives the same position in parkingList because both lists were filled in the
			// same loop order.
			int i = markerList.indexOf(marker);
			ParkingInfoVO pvo = parkingList.get(i);
			LinearLayout_Click.setVisibility(View.VISIBLE);
			car_spare.setVisibility(View.GONE);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_click));
			Now_lat = Double.valueOf(pvo.getLat());
			Now_lon = Double.valueOf(pvo.getLon());
			parkingId = pvo.getParkingId();
			carThreshold = pvo.getCarThreshold();
			text_location.setText(pvo.getParkingName());
			text_address.setText(pvo.getParkingAddress());
			car_num_text.setText(pvo.getCarTotal());
			text_type.setText(pvo.getParkingType());
			if(!pvo.getPhoneNum().equals("-")){
				text_phone.setText(pvo.getPhoneNum());
				text_phone.setVisibility(View.VISIBLE);
			}else{
				text_phone.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
	private boolean actionParkings4(Marker marker){
		if(markerList4.contains(marker)){
			coverIconOfMarker();
			int i = markerList4.indexOf(marker);
			ParkingInfoVO pvo = parkingList4.get(i);
			LinearLayout_Click.setVisibility(View.VISIBLE);
			car_spare.setVisibility(View.VISIBLE);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p4_click));
			Now_lat = Double.valueOf(pvo.getLat());
			Now_lon = Double.valueOf(pvo.getLon());
			parkingId = pvo.getParkingId();
			carThreshold = pvo.getCarThreshold();
			text_location.setText(pvo.getParkingName());
			text_address.setText(pvo.getParkingAddress());
			car_num_text.setText(pvo.getCarTotal());
			text_type.setText(pvo.getParkingType());
			// A spare count starting with "-", such as "-1" or a bare "-", is shown as "0".
			if(!pvo.getCarSpare().startsWith("-")){
				car_spare_text.setText(pvo.getCarSpare());
			}else{
				car_spare_text.setText("0");
			}
			if(!pvo.getPhoneNum().equals("-")){
				text_phone.setText(pvo.getPhoneNum());
				text_phone.setVisibility(View.VISIBLE);
			}else{
				text_phone.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
	private boolean actionParkings2(Marker marker){
		if(markerList2.contains(marker)){
			coverIconOfMarker();
			int i = markerList2.indexOf(marker);
			ParkingInfoVO pvo = parkingList2.get(i);
			LinearLayout_Click.setVisibility(View.VISIBLE);
			car_spare.setVisibility(View.VISIBLE);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p2_click));
			Now_lat = Double.valueOf(pvo.getLat());
			Now_lon = Double.valueOf(pvo.getLon());
			parkingId = pvo.getParkingId();
			carThreshold = pvo.getCarThreshold();
			text_location.setText(pvo.getParkingName());
			text_address.setText(pvo.getParkingAddress());
			car_num_text.setText(pvo.getCarTotal());
			text_type.setText(pvo.getParkingType());
			if(!pvo.getCarSpare().startsWith("-")){
				car_spare_text.setText(pvo.getCarSpare());
			}else{
				car_spare_text.setText("0");
			}
			if(!pvo.getPhoneNum().equals("-")){
				text_phone.setText(pvo.getPhoneNum());
				text_phone.setVisibility(View.VISIBLE);
			}else{
				text_phone.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
	private boolean actionParkings3(Marker marker){
		if(markerList3.contains(marker)){
			coverIconOfMarker();
			int i = markerList3.indexOf(marker);
			ParkingInfoVO pvo = parkingList3.get(i);
			LinearLayout_Click.setVisibility(View.VISIBLE);
			car_spare.setVisibility(View.VISIBLE);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_p3_click));
			Now_lat = Double.valueOf(pvo.getLat());
			Now_lon = Double.valueOf(pvo.getLon());
			parkingId = pvo.getParkingId();
			carThreshold = pvo.getCarThreshold();
			text_location.setText(pvo.getParkingName());
			text_address.setText(pvo.getParkingAddress());
			car_num_text.setText(pvo.getCarTotal());
			text_type.setText(pvo.getParkingType());
			if(!pvo.getCarSpare().startsWith("-")){
				car_spare_text.setText(pvo.getCarSpare());
			}else{
				car_spare_text.setText("0");
			}
			if(!pvo.getPhoneNum().equals("-")){
				text_phone.setText(pvo.getPhoneNum());
				text_phone.setVisibility(View.VISIBLE);
			}else{
				text_phone.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 點了地圖上的icon
	 */
	private void GoogleMapOnClick(){
		// Returning true consumes the tap, so the map skips its default marker behavior; the
		// user's own car marker is in no list, so its taps return false.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				boolean flag = false;
				flag = actionParkings(marker);
				// Each call sits before "||" so it is never short-circuited; a marker lives in one
				// list at most, so at most one of them fills the panel.
				flag = actionParkings4(marker)||flag;
				flag = actionParkings2(marker)||flag;
				flag = actionParkings3(marker)||flag;
				return flag;
			}
		});
	}
	
	/**
	 * 第一次載入完成時跳至台南
	 */		
	private void moveToTainan(){				
		LatLng startPoint = LocationUtil.Tainan.LATLNG;
		// The flag lets the camera jump to Tainan only on the first load; later calls leave the
		// camera alone.
		if(firstTimeClickFlag){
			GetNowLocation(startPoint, 15);
		}
		firstTimeClickFlag = false;
	}	
	/**
	 * 
	 * @param whatNum
	 *            載入完成後送出的訊息代碼
	 */
	private void runThread(final int whatNum) {
		// 開啟視窗後再載入資料
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.dataLoadingString), true, false);
		// The network fetch runs off the UI thread; the handler was created on the UI thread, so
		// handleMessage runs there.
		new Thread() {
			public void run() {
				msg = handler.obtainMessage();
				msg.what = whatNum;
				// Fetches only when the DTO holds no entries; on any exception an empty list is
				// stored and the message is still sent, so the dialog is dismissed and no markers
				// are added.
				if (parkMainDTO.getParkingList().isEmpty()) {
					try {
						String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_PARKING_INFO);
						List<ParkingInfoVO> parkingList = JsonParserUtil.getListofGson(jsonString, new TypeToken<List<ParkingInfoVO>>() {}.getType());
						parkMainDTO.setParkingList(parkingList);
						// addList fills the four lists on this worker thread; the handler reads
						// them only after sendMessage below.
						addList(); 
					} catch (Exception e) {
						List<ParkingInfoVO> parkingList = new ArrayList<ParkingInfoVO>();
						parkMainDTO.setParkingList(parkingList);
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Clears and rebuilds the four category lists from the DTO. Example: id "A12" goes to
	 * parkingList whatever its threshold; "P05" with threshold "1" goes to parkingList2; "P07"
	 * with "2" goes to parkingList3.
	 */
	private void addList(){
		//清空原本舊資料
		parkingList.clear();
		parkingList4.clear();
		parkingList2.clear();
		parkingList3.clear();
		for(ParkingInfoVO pvo:parkMainDTO.getParkingList()){
			if(!pvo.getParkingId().startsWith("P")){//編號沒有P為路邊
				parkingList.add(pvo);
			}else{//路外停車場
				if(pvo.getCarThreshold().equals("0")){
					parkingList4.add(pvo);
				}else if(pvo.getCarThreshold().equals("1")){
					parkingList2.add(pvo);
				}else{
					parkingList3.add(pvo);
				}
			}
		}
	}
	/**
	 * 背景抓取完成後更新地圖
	 */
	private Handler handler = new Handler() {
		// Only code 0, sent by runThread(0), triggers marker creation; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addMarkerOnMap();
				addMarkerOnMap4();
				addMarkerOnMap2();
				addMarkerOnMap3();
				moveToTainan();
				// The dialog may already be gone if onDestroy dismissed it first.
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
	public void onMapReady(GoogleMap map) {
		this.map = map;
		this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL); // 一般地圖
		GoogleMapUtil.getNowLocationGPS(ParkingInfoMainActivity.this); // 傳入定位座標 這是 GoogleMapUtil所在
		LatLng nowpoint = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(nowpoint, 15); // 設定定位後是多少等級
		// Puts a car marker at the current position; it is not in any marker list, so tapping it
		// opens no panel.
		this.map.addMarker(GoogleMapUtil.getNowLocationForCar(nowpoint));
		this.map.getUiSettings().setZoomControlsEnabled(false); // 移除右下角 +- 按鈕
		this.map.moveCamera(cameraUpdate); // 直接跳轉到定位座標位置	
		GoogleMapOnClick();	
		// The load starts only here so that the handler finds map set when it adds markers.
		runThread(0);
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
