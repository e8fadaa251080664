/*
 * Shows road points from a web API on a Google Map and opens a detail screen for the chosen one.
 * onCreate finds the views and asks for the map; onMapReady centres on the device position, then
 * runThread(0) loads the list on a worker thread and posts message 0, so the handler draws markers
 * and moves to the Tainan point. A marker tap stores its index and shows the name panel; tapping
 * the panel runs runUrlThread, which fetches that road's entry and posts TO_PAGE or TO_ERRO.
 * Worker threads write msg, carriagewayMainList and nowSelect, which the handler reads.
 */
package tw.gov.prilerix.fortzeelandia.carriageway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import tw.gov.prilerix.fortzeelandia.act.ImageMainDetialActivity;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapInfoWindowAdapter;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.util.LocationUtil;
import tw.gov.prilerix.fortzeelandia.vo.CarriagewayVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class CarriagewayInfoMainActivity extends FragmentActivity implements OnMapReadyCallback{
	/**
	 * Handler cases beside 0, the first load of road data started from onMapReady.
	 */
	static final int TO_PAGE = 1;
	/**
	 * Posted when the per-road response holds no entry with the selected roadId; the handler then
	 * shows a toast.
	 */
	static final int TO_ERRO = 2;
	private ProgressDialog loadingPage;
	private LinearLayout LinearLayout_Click;
	private TextView carriageway_name;
	private TextView nowLocationBtn;//現在位置定位按鈕
	/**
	 * Cleared after the first moveToTainan call, so only that call moves the camera.
	 */
	private boolean firstTimeClickFlag = true;
	private GoogleMap map;
	private CameraUpdate cameraUpdate;
	private Activity activity = this;
	/**
	 * Both worker threads write this one field and then send it.
	 */
	private Message msg;
	private List<CarriagewayVO> carriagewayMainList = new ArrayList<CarriagewayVO>();
	/**
	 * Filled in the same order as carriagewayMainList, so a marker's position in this list is the
	 * index of its entry.
	 */
	List<Marker> markerList = new ArrayList<Marker>();// 目前場景上所有的Marker
	List<Marker> markers = new ArrayList<Marker>();// 目前場景上所有的Marker
	/**
	 * Set by a marker tap and read when the panel is tapped.
	 */
	private int index;
	/**
	 * Entry whose url runUrlThread has just refreshed; the handler reads it for TO_PAGE.
	 */
	private CarriagewayVO nowSelect = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.carriageway_main_activity);
        findView();
        initGoogleMap();
	}
	private void initGoogleMap() {
        SupportMapFragment mapFragment =
        		(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.carriagewayInfoMainMap);
        // onMapReady runs later, so map stays null until then; that is why onItemClick, which uses
        // map, is called from onMapReady.
        mapFragment.getMapAsync(this);
     
    }
	private void findView() {
		nowLocationBtn = (TextView) this.findViewById(R.id.nowLocationBtn);
		carriageway_name = (TextView) this.findViewById(R.id.carriageway_name);
		LinearLayout_Click = (LinearLayout) this.findViewById(R.id.LinearLayout_Click);
	}
	private void GetNowLocation(LatLng lng,int zoom) {
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(lng, zoom);
		map.animateCamera(cameraUpdate);
	}
	private void moveToTainan() {

		LatLng lng = LocationUtil.Tainan.LATLNG;
		// The first call animates to Tainan at zoom 15; later calls leave the camera alone.
		if (firstTimeClickFlag) {
			this.GetNowLocation(lng,15);
		}
		firstTimeClickFlag = false;

	}
	private void onItemClick() {
		nowLocationBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the panel, then moves to the coordinates last stored in GoogleMapUtil.
				LinearLayout_Click.setVisibility(View.GONE);
				
				LatLng lng = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
				GetNowLocation(lng,15);
			}
			
		});
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			  @Override
			  public void onInfoWindowClick(Marker marker) {
			    
				  Intent intent = new Intent(activity,ImageMainDetialActivity.class); 
				 
				  // Finds the entry by comparing the marker's coordinates, as text, and its title;
				  // this relies on addMarkerOnMap writing the parsed coordinates back, e.g.
				  // "120.253150" is stored again as "120.25315", the text String.valueOf gives for
				  // that double.
				  for (CarriagewayVO carriagewayVO : carriagewayMainList) {
					  if(String.valueOf(marker.getPosition().latitude).equals(carriagewayVO.getLat())
						 &&String.valueOf(marker.getPosition().longitude).equals(carriagewayVO.getLon())
						 &&(marker.getTitle()).equals(carriagewayVO.getRoadName())){
						  intent.putExtra("url", carriagewayVO.getUrl());
						  activity.startActivityForResult(intent,500);
						  break;
					  }
				  }
			  }
		});
		// Returns true for road markers, which consumes the tap; other markers, such as the
		// current-location one, get false and the map's default tap handling.
		map.setOnMarkerClickListener(this::actionCarriageway);
		//information_btn 
		LinearLayout_Click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 runUrlThread(index);
			}
		});
		
	}
	private void runThread(int whatNum)
	{
		// The dialog cannot be cancelled; it is dismissed by handler case 0 or onDestroy.
		loadingPage = ProgressDialog.show(activity, "",activity.getResources().getString(R.string.dataLoadingString), true, false);
		
		new Thread()
		{
			@Override
			public void run() {
				msg = handler.obtainMessage();
				msg.what = whatNum;
				
				// Only an empty list is fetched; otherwise the message is sent at once and the
				// handler draws the existing list again.
				if(carriagewayMainList.isEmpty())
				{
				try {
					String json = JsonParserUtil.getJsonString(CommonUtil.API_URL_CARRIAGEWAY);
					// Replaces the list, then appends two fixed entries whose ids start with "A".
					// If a step throws, later steps are skipped but the message is still sent, so
					// the handler draws whatever list exists.
					carriagewayMainList = JsonParserUtil.getListofGson(json, new TypeToken<List<CarriagewayVO>>() {}.getType());
					
					CarriagewayVO carriagewayVO1 = new CarriagewayVO();
					carriagewayVO1.setRoadId("A900");
					carriagewayVO1.setRoadName("國1轉國8");
					carriagewayVO1.setAngle(180f);
					carriagewayVO1.setLat("23.102519");
					carriagewayVO1.setLon("120.248304");
					carriagewayVO1.setUrl("staticBmp8");
					
					carriagewayMainList.add(carriagewayVO1);
					
					carriagewayVO1 = new CarriagewayVO();
					carriagewayVO1.setRoadId("A901");
					carriagewayVO1.setRoadName("國1轉台86");
					carriagewayVO1.setAngle(0f);
					carriagewayVO1.setLat("22.934121");
					carriagewayVO1.setLon("120.253150");
					carriagewayVO1.setUrl("staticBmp86");
					
					carriagewayMainList.add(carriagewayVO1);
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				

				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private void addMarkerOnMap() {
		for (CarriagewayVO carriagewayVO : carriagewayMainList) {
			LatLng latlng = new LatLng(Double.valueOf(carriagewayVO.getLat()), Double.valueOf(carriagewayVO.getLon()));
			MarkerOptions markOption = new MarkerOptions();
			markOption.position(latlng);
			markOption.visible(true);
			markOption.title(carriagewayVO.getRoadName());
			Bitmap resultImg = null;
			Bitmap bitmap = null;
			
			Resources res=this.getResources();
			// The roadId prefix picks the icon; both fixed entries take the first one.
			if(carriagewayVO.getRoadId().startsWith("A"))
			{
				 bitmap = BitmapFactory.decodeResource(res, R.drawable.bt_back_ative_r0);
			}else{
				 bitmap = BitmapFactory.decodeResource(res, R.drawable.bt_back_ative_out_r0);
			}
			Matrix matrix = new Matrix();  
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Rotates the icon by the entry's angle in degrees, e.g. 180 turns it upside down and
			// 0 leaves it as drawn.
			matrix.setRotate(carriagewayVO.getAngle());
			resultImg = Bitmap.createBitmap(bitmap, 0, 0, width,  
			        height, matrix, true);
			markOption.icon(BitmapDescriptorFactory.fromBitmap(resultImg));
			// Stores the coordinates in the text form the info-window click compares against.
			carriagewayVO.setLat(String.valueOf(latlng.latitude));
			carriagewayVO.setLon(String.valueOf(latlng.longitude));
			markerList.add(map.addMarker(markOption));
			
			
		}
	}
	
	private void runUrlThread(int num)
	{

		new Thread(){

		@Override
		public void run()
		{
		
			final CarriagewayVO carriagewayVO = carriagewayMainList.get(num);
			msg = handler.obtainMessage();
			// The per-road URL is the list URL plus "/" and the roadId.
			String path = CommonUtil.API_URL_CARRIAGEWAY + "/" + carriagewayVO.getRoadId();
			String json = "";
			try {
				// If the fetch fails, json stays "" and is still passed to the parser.
				json = JsonParserUtil.getJsonString(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			List<CarriagewayVO> trafficInfoAllList = JsonParserUtil.getListofGson(json, new TypeToken<List<CarriagewayVO>>() {}.getType());
			// Stays TO_ERRO unless an entry with the same roadId is found; the first match wins.
			msg.what = TO_ERRO;
			for (CarriagewayVO trafficInfoVO : trafficInfoAllList) {
				if(trafficInfoVO.getRoadId().equals(carriagewayMainList.get(num).getRoadId()))
				{
					// Changes the shared entry, so later info-window clicks use the refreshed url
					// too.
					carriagewayVO.setUrl(trafficInfoVO.getUrl());
					nowSelect = carriagewayVO;
					msg.what = TO_PAGE;
					break;
				}
			}
			handler.sendMessage(msg);
		}
	}.start();
	}
	
	
	@Override
	public void onMapReady(GoogleMap map) {
		
		this.map = map;
		// 取得現在定位
		GoogleMapUtil.getNowLocationGPS(activity);
		LatLng lng = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(lng, 15);
		map.addMarker(GoogleMapUtil.getNowLocationForCar(lng));
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.setInfoWindowAdapter(new GoogleMapInfoWindowAdapter(activity));
		map.moveCamera(cameraUpdate);
		// Starts the load, then registers listeners now that map is set.
		runThread(0);
		onItemClick();
	}
	private boolean actionCarriageway(Marker marker) {

		if (!this.markerList.contains(marker))
			return false;
		
		// Valid for carriagewayMainList because markers were added one per entry in list order.
		index = markerList.indexOf(marker);
		
		CarriagewayVO carriagewayVO = this.carriagewayMainList.get(index);
	
		LinearLayout_Click.setVisibility(View.VISIBLE);
		carriageway_name.setText(carriagewayVO.getRoadName());
		
		return true;
	}
	
	/**
	 * Created while the activity is built, so its messages are handled on that thread, where the
	 * map and views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				addMarkerOnMap();
				moveToTainan();
				if(loadingPage != null && loadingPage.isShowing())
					loadingPage.dismiss();
				break;
			
			case TO_PAGE:
				 
				Intent intent = new Intent(activity,ImageMainDetialActivity.class);
				// nowSelect was set on the worker thread before it sent this message.
				intent.putExtra("url", nowSelect.getUrl());
				activity.startActivityForResult(intent,500);
				break;
			case TO_ERRO:
				Toast.makeText(activity, "目前尚無資料", Toast.LENGTH_SHORT)
						.show();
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
