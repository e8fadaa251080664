/*
 * Shows a road-information map with three marker layers (CCTV, CMS and traffic events) and
 * optional KML road lines, each switched on and off by its own button. onCreate binds the views
 * and click listeners, then requests the map; onMapReady adds the marker-click listener, moves the
 * camera and switches on all three marker layers. Each layer's records are downloaded as JSON on a
 * background thread only while its list in roadInfoMainDTO is empty, then turned into markers on
 * the main thread, so a marker's position in its marker list matches its record's position in the
 * DTO list. Tapping a CCTV marker takes a map snapshot and opens RoadInfoCCTVActivity; tapping a
 * CMS or event marker fills a panel on this screen. The road button runs an AsyncTask that fetches
 * each KML URL and draws its placemarks as polylines.
 */
package tw.gov.prilerix.fortzeelandia.trf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.gov.prilerix.fortzeelandia.dto.RoadInfoMainDTO;
import tw.gov.prilerix.fortzeelandia.util.BitmapUtil;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.GoogleMapUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.util.KmlParserForBusmoeUtil;
import tw.gov.prilerix.fortzeelandia.util.LocationUtil;
import tw.gov.prilerix.fortzeelandia.util.MjpegView;
import tw.gov.prilerix.fortzeelandia.vo.Placemark;
import tw.gov.prilerix.fortzeelandia.vo.RoadVO.CctvVO;
import tw.gov.prilerix.fortzeelandia.vo.RoadVO.CmsVO;
import tw.gov.prilerix.fortzeelandia.vo.RoadVO.EventVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class RoadInfoMainActivity extends FragmentActivity implements OnMapReadyCallback{

	protected static final String TAG = RoadInfoMainActivity.class.getName();
	/**
	 * Alias of the activity used inside the anonymous listeners, handlers and the AsyncTask, where
	 * this would mean the inner object.
	 */
	private Activity activity = this;
	/**
	 * Holds the CCTV, CMS and event lists; an empty list is what makes the matching load method
	 * download again, and it also carries the error text shown for a failed KML load.
	 */
	private RoadInfoMainDTO roadInfoMainDTO = new RoadInfoMainDTO();
	private ViewDTO viewDTO = new ViewDTO();
	/**
	 * Layer on/off flags, forwarded as extras when the CCTV screen is opened.
	 */
	private BtnDTO btnDTO = new BtnDTO();
	private TextView cms_text_field,cctv_text_field,event_text_field;
	private TextView cms_view,cctv_view,event_view,status_bar;
	private SurfaceView deviceCCTVImage; 
	protected GoogleMap map;
	/**
	 * Holds the last camera update that was built; it is overwritten on each camera move.
	 */
	private CameraUpdate cameraUpdate;
	/**
	 * Polylines currently drawn from KML, kept so removePolyGon can take them off the map.
	 */
	List<Polyline> polyLineList = new ArrayList<Polyline>();
	/**
	 * Set by the snapshot callback and read by handler case 4 when it builds the intent extras.
	 */
	String cctvUrl = "";
	String cctvText = "";
	/**
	 * Lets moveToTainan animate the camera only the first time it runs.
	 */
	private boolean firstTimeClickFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before setOnClick, because the listeners are attached to the views it
		// looks up; the map is requested last, because onMapReady uses those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trf_main_activity);
		findView();
		setOnClick();
		initGoogleMap();
	}
	
	/**
	 * getMapAsync delivers the map to onMapReady later, so no map code can run before that
	 * callback.
	 */
	private void initGoogleMap(){
		SupportMapFragment mapFragment = 
(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.roadInfoMainMap);
		mapFragment.getMapAsync(this);
	}
	
	
	/**
	 * Uses viewDTO.map; before onMapReady has set it, there is no map to move yet.
	 */
	private void GetNowLocation(LatLng nowloction,int zoomValue){
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(nowloction, zoomValue); 
		if (viewDTO.map != null)
			viewDTO.map.animateCamera(cameraUpdate); 
	}
	
	/**
	 * Needs setContentView to have run first, because every lookup searches the inflated layout.
	 */
	private void findView(){
		viewDTO.nowLocationBtn = ( TextView)findViewById(R.id.nowLocationBtn);
		viewDTO.cctv_btn = (LinearLayout) findViewById(R.id.cctv_btn);
		viewDTO.cms_btn = (LinearLayout) findViewById(R.id.cms_btn);
		viewDTO.road_btn = (LinearLayout) findViewById(R.id.road_btn);
		viewDTO.event_btn = (LinearLayout) findViewById(R.id.event_btn);
		
		viewDTO.event_image = (ImageView)findViewById(R.id.event_image);
		viewDTO.cctv_image = (ImageView) findViewById(R.id.cctv_image);
		viewDTO.cms_image = (ImageView) findViewById(R.id.cms_image);
		viewDTO.road_image = (ImageView)findViewById(R.id.road_image);
		viewDTO.event_text = (TextView)findViewById(R.id.event_text);
		viewDTO.cctv_text = (TextView) findViewById(R.id.cctv_text);
		viewDTO.cms_text = (TextView) findViewById(R.id.cms_text);
		viewDTO.road_text = (TextView)findViewById(R.id.road_text);
		
		viewDTO.linearlayout_cctv = (LinearLayout)findViewById(R.id.linearlayout_cctv);
		viewDTO.linearlayout_cms = (LinearLayout) findViewById(R.id.linearlayout_cms);
		viewDTO.linearlayout_event = (LinearLayout) findViewById(R.id.linearlayout_event);
		
		viewDTO.close_cms_btn = (TextView) findViewById(R.id.close_cms_btn);
		viewDTO.close_cctv_btn = (TextView) findViewById(R.id.close_cctv_btn);
		viewDTO.close_event_btn = (TextView) findViewById(R.id.close_event_btn);
			
		cms_text_field = (TextView) findViewById(R.id.cms_text_field);
		cctv_text_field = (TextView) findViewById(R.id.cctv_text_field);
		event_text_field = (TextView) findViewById(R.id.event_text_field);
		cms_view = (TextView) findViewById(R.id.cms_view);
		deviceCCTVImage = (SurfaceView) findViewById(R.id.device_cctv_image);
		event_view = (TextView) findViewById(R.id.event_view);
		status_bar = (TextView)findViewById(R.id.status_bar);
		viewDTO.content_view = (RelativeLayout) findViewById(R.id.content_view);
		
	}

	@Override
	public void onMapReady(GoogleMap googlemap) {
		// From here on viewDTO.map is non-null, which the marker, polyline and snapshot code all
		// rely on.
		viewDTO.map = googlemap;
		viewDTO.map.setMapType(GoogleMap.MAP_TYPE_NORMAL); //這定顯示模式 有三種 
		// The coordinates are then read straight from GoogleMapUtil's static latitude and
		// longitude fields.
		GoogleMapUtil.getNowLocationGPS(this); //抓取經緯度 
		LatLng nowloction = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude); //設定位置 
		cameraUpdate = CameraUpdateFactory.newLatLngZoom(nowloction, 15); //設定縮放程度 
		 viewDTO.map.addMarker(GoogleMapUtil.getNowLocationForCar(nowloction));
		viewDTO.map.getUiSettings().setZoomControlsEnabled(false); //隱藏縮放按鈕
		 // This instant move to the current position is followed by moveToTainan, whose animation
		 // moves the first view on to Tainan at the same zoom of 15.
		 viewDTO.map.moveCamera(cameraUpdate); 
		// Runs after a CCTV marker is tapped. It reads the index field, which actionCCT assigns in
		// the same click handling that requests the snapshot; because the snapshot result arrives
		// asynchronously, the field already holds the tapped marker's position.
		mapCallback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				// Places the map image in BitmapUtil's static field before the next screen is
				// opened.
				BitmapUtil.bm = snapshot;
				msg = handler.obtainMessage();
				// The what value 4 is the only case that handler handles.
				msg.what = 4;
				cctvUrl = roadInfoMainDTO.getCctvList().get(index).getUrl();
				cctvText = roadInfoMainDTO.getCctvList().get(index).getLocation();
				handler.sendMessage(msg);
			}
		};
		// The listener goes on first, then the camera moves, and then startMap loads the three
		// marker layers.
		GoogleMapOnClick();
		moveToTainan();
		startMap();
		// Every detail panel and close button starts hidden; a marker tap reveals the one that
		// matches it.
		viewDTO.content_view.setVisibility(View.GONE);
		viewDTO.linearlayout_cctv.setVisibility(View.GONE);
		viewDTO.close_cctv_btn.setVisibility(View.GONE);
		viewDTO.linearlayout_cms.setVisibility(View.GONE);
		viewDTO.close_cms_btn.setVisibility(View.GONE);
		viewDTO.linearlayout_event.setVisibility(View.GONE);
		viewDTO.close_event_btn.setVisibility(View.GONE);
		status_bar.setVisibility(View.GONE);
	}
	
	/**
	 * Only asks for a map snapshot; the result goes through mapCallback and then handler case 4,
	 * which opens the CCTV screen.
	 */
	private void runLoadingDataThread(int index){
		viewDTO.map.snapshot(mapCallback);
	}
	

	private Message msg;
	/**
	 * Position of the last tapped CCTV marker, which is also its index in the CCTV list.
	 */
	private int index;
	/**
	 * One progress dialog shared by the CCTV tap and the KML task; it is dismissed in handler case
	 * 4, onPostExecute and onDestroy.
	 */
	private ProgressDialog loadingPage;
	
	private GoogleMap.SnapshotReadyCallback mapCallback;
	
	/**
	 * Created while the activity object is built, so it is bound to the main thread and can start
	 * an activity and touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 4:
				if (loadingPage != null && loadingPage.isShowing()) {
					loadingPage.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(activity, RoadInfoCCTVActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cctvURL", cctvUrl);
				bundle.putString("cctvTEXT", cctvText);
				// All four layer flags go to the next screen along with the camera URL and
				// location.
				bundle.putBoolean("isCctvBtnClick", btnDTO.isCctvBtnClick);
				bundle.putBoolean("isCmsBtnClick", btnDTO.isCmsBtnClick);
				bundle.putBoolean("isRoadBtnClick", btnDTO.isRoadBtnClick);
				bundle.putBoolean("isEventBtnClick", btnDTO.isEventBtnClick);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// Passing zero for both animations opens the next screen with no transition.
				activity.overridePendingTransition(0,0);
				break;
			}
		}

	};

	/**
	 * Returns true only when the marker belongs to the CCTV layer. It then shows a blocking
	 * dialog, hides every panel, highlights this marker and requests the snapshot that leads to
	 * the CCTV screen.
	 */
	private boolean actionCCT(Marker clickMarker) {

		// if user clicked marker icon
		if (viewDTO.markerList00.contains(clickMarker)) {
			loadingPage = ProgressDialog.show(activity,
					"", activity.getResources().getString(R.string.viewOpenLoadingString), true, false);
			viewDTO.content_view.setVisibility(View.GONE);
			viewDTO.linearlayout_event.setVisibility(View.GONE);
			viewDTO.close_cctv_btn.setVisibility(View.GONE);
			viewDTO.linearlayout_cctv.setVisibility(View.GONE);
			viewDTO.linearlayout_cms.setVisibility(View.GONE);
			viewDTO.close_cms_btn.setVisibility(View.GONE);
			viewDTO.close_event_btn.setVisibility(View.GONE);

			coverIconOfMarker();
			
			// addMarker00 adds markers in list order, so the third marker added (index 2) matches
			// getCctvList().get(2).
			final int index = viewDTO.markerList00.indexOf(clickMarker);
			clickMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cctv_click));
			runLoadingDataThread(index);

			this.index = index;

			return true;
		}

		return false;
	}

	/**
	 * Puts every marker of all three layers back to its normal icon, so after a tap only the
	 * tapped marker shows the highlighted icon.
	 */
	private void coverIconOfMarker(){
		for (Marker marker : viewDTO.markerList00) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cctv));
		}
				
		for (Marker marker : viewDTO.markerList01) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cms));
		}
		
		for (Marker marker : viewDTO.markerList03) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_instant_incident));
		}
	}
	/**
	 * Returns true only for CMS markers; it highlights the marker and shows the CMS panel with the
	 * sign's location and message.
	 */
	private boolean actionCCMS(Marker clickMarker) {
		
		if (viewDTO.markerList01.contains(clickMarker)) {
			coverIconOfMarker();
			final int index = viewDTO.markerList01.indexOf(clickMarker);
			clickMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cms_click));
			viewDTO.content_view.setVisibility(View.VISIBLE);
			viewDTO.linearlayout_cms.setVisibility(View.VISIBLE);
			viewDTO.close_cms_btn.setVisibility(View.VISIBLE);
			viewDTO.linearlayout_cctv.setVisibility(View.GONE);
			viewDTO.linearlayout_event.setVisibility(View.GONE);
			viewDTO.close_cctv_btn.setVisibility(View.GONE);
			viewDTO.close_event_btn.setVisibility(View.GONE);
			
			
			final CmsVO cmsVO = roadInfoMainDTO.getCmsList().get(index);
					LatLng latLng = new LatLng(Double.valueOf(cmsVO.getLat()) +  0.00334, Double.valueOf(cmsVO.getLon()));
					cms_text_field.setText(cmsVO.getLocation());
					// The message is split at its first colon. "Notice:Slow down" gives header
					// "Notice:" and body "Slow down", shown on two lines. With no colon, indexOf
					// returns -1, so the header is substring(0, 0), which is empty, and the body
					// is the whole message, shown on one line.
					String header = cmsVO.getMsg().substring(0, cmsVO.getMsg().indexOf(":") + 1);
					String body = cmsVO.getMsg().substring(cmsVO.getMsg().indexOf(":") + 1,
							cmsVO.getMsg().length());
					if(header.isEmpty()){
						cms_view.setText(body);	
					}else{
						cms_view.setText(header + "\n" + body);
					}
					
					return true;
		}

				return false;

	}

	/**
	 * Returns true only for event markers; it highlights the marker and shows the event's name and
	 * description in the event panel.
	 */
	private boolean actionEvents(Marker clickMarker) {
		if (viewDTO.markerList03.contains(clickMarker)) {
			coverIconOfMarker();
			final int index = viewDTO.markerList03.indexOf(clickMarker);
			clickMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_instant_incident_click));

			viewDTO.content_view.setVisibility(View.VISIBLE);
			viewDTO.linearlayout_event.setVisibility(View.VISIBLE);
			viewDTO.close_event_btn.setVisibility(View.VISIBLE);
			viewDTO.linearlayout_cctv.setVisibility(View.GONE);
			viewDTO.linearlayout_cms.setVisibility(View.GONE);
			viewDTO.close_cctv_btn.setVisibility(View.GONE);
			viewDTO.close_cms_btn.setVisibility(View.GONE);

			final EventVO eventVO = roadInfoMainDTO.getEventList().get(index);

			event_text_field.setText(eventVO.getName());
			event_view.setText(eventVO.getDescription());
			new LatLng(eventVO.getLat() + 0.00334, eventVO.getLon());

			return true;
		}

		return false;
	}
	/**
	 * onClick of map market
	 */
	private void GoogleMapOnClick() {
		// Add a marker listener
		
		viewDTO.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickMarker) {
				
				// All three actions run on every tap, because each action call is on the left of
				// its || and so is always evaluated. A marker sits in at most one list, so at most
				// one action matches. Returning true consumes the tap and stops the map's default
				// centering and info window; the current-location marker matches no list, so it
				// gets the default behaviour.
				boolean actionCCMSFlag  = false;
				boolean actionCCTFlag  = false;
				boolean actionEventFlag = false;
				
				actionCCMSFlag = actionCCMS(clickMarker);
				actionCCTFlag = (actionCCT(clickMarker) || actionCCMSFlag);
				actionEventFlag = (actionEvents(clickMarker) || actionCCTFlag);
				
				return actionEventFlag;

			}
		});
	}

	/**
	 * Uses firstTimeClickFlag so the move to Tainan happens only on the first call.
	 */
	private void moveToTainan() {
		LatLng nowloction = LocationUtil.Tainan.LATLNG;
		if(firstTimeClickFlag){
			GetNowLocation(nowloction,15);
		}
		
		firstTimeClickFlag = false;
	}

	/**
	 * start map = add three thread ,cctv ,cms and event
	 */
	private void startMap() {
		// Each block repeats the "switch on" branch of that layer's button listener. The road
		// layer is not switched on here.
		btnDTO.isCctvBtnClick = true;
		viewDTO.cctv_image.setImageResource(R.drawable.icon_cctv_click);
		viewDTO.cctv_text.setTextColor(Color.parseColor("#c0efb6"));
		viewDTO.cctv_btn.setSelected(true);
		runThread0();
		
		btnDTO.isCmsBtnClick = true;
		viewDTO.cms_image.setImageResource(R.drawable.icon_cms_click);
		viewDTO.cms_text.setTextColor(Color.parseColor("#c0efb6"));
		viewDTO.cms_btn.setSelected(true);
		runThread1();
		
		btnDTO.isEventBtnClick = true;
		viewDTO.event_image.setImageResource(R.drawable.icon_instant_incident_click);
		viewDTO.event_text.setTextColor(Color.parseColor("#c0efb6"));
		viewDTO.event_btn.setSelected(true);
		runThread3();
		
		
	}

	/**
	 * add onclick of buttons 
	 */
	private void setOnClick() {

		viewDTO.nowLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Uses the last coordinates stored in GoogleMapUtil; no new GPS fix is requested
				// here.
				LatLng nowloction = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
				GetNowLocation(nowloction,15);
			}
		});
		
		viewDTO.cctv_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button's selected state is the toggle. Switching a layer on loads it, which
				// reuses the cached list if it is non-empty; switching it off removes that layer's
				// markers.
				if (viewDTO.cctv_btn.isSelected() == false) {
					btnDTO.isCctvBtnClick = true;
					viewDTO.cctv_image.setImageResource(R.drawable.icon_cctv_click);
					viewDTO.cctv_text.setTextColor(Color.parseColor("#c0efb6"));
					viewDTO.cctv_btn.setSelected(true);
					runThread0();
				} else {
					btnDTO.isCctvBtnClick = false;
					removeMarker00();
					viewDTO.cctv_image.setImageResource(R.drawable.icon_cctv);
					viewDTO.cctv_text.setTextColor(Color.parseColor("#FFFFFF"));
					viewDTO.cctv_btn.setSelected(false);
				}
				
			}
		});
		
		viewDTO.cms_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (viewDTO.cms_btn.isSelected() == false) {
					btnDTO.isCmsBtnClick = true;
					viewDTO.cms_image.setImageResource(R.drawable.icon_cms_click);
					viewDTO.cms_text.setTextColor(Color.parseColor("#c0efb6"));
					viewDTO.cms_btn.setSelected(true);
					runThread1();
				} else {
					btnDTO.isCmsBtnClick = false;	
					removeMarker01();
					viewDTO.cms_image.setImageResource(R.drawable.icon_cms);
					viewDTO.cms_text.setTextColor(Color.parseColor("#FFFFFF"));
					viewDTO.cms_btn.setSelected(false);
				}
				
			}
		});
		
		viewDTO.road_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view){
				if (viewDTO.road_btn.isSelected() == false) {
					btnDTO.isRoadBtnClick = true;
					// Downloads every URL in CommonUtil.KMLS again on each switch-on; the road
					// lines are not cached.
					new DrawKmlMapTask().execute(CommonUtil.KMLS);
					viewDTO.road_image.setImageResource(R.drawable.icon_obstacle_click);
					viewDTO.road_text.setTextColor(Color.parseColor("#c0efb6"));
					viewDTO.road_btn.setSelected(true);
				} else {
					btnDTO.isRoadBtnClick = false;
					// Switching the road layer off also hides the status bar that onPostExecute
					// showed.
					status_bar.setVisibility(View.GONE);
					removePolyGon();
					viewDTO.road_image.setImageResource(R.drawable.icon_obstacle);
					viewDTO.road_text.setTextColor(Color.parseColor("#FFFFFF"));
					viewDTO.road_btn.setSelected(false);
				}
			}
		});
		
		viewDTO.event_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view){
				if (viewDTO.event_btn.isSelected() == false) {
					btnDTO.isEventBtnClick = true;	
					viewDTO.event_image.setImageResource(R.drawable.icon_instant_incident_click);
					viewDTO.event_text.setTextColor(Color.parseColor("#c0efb6"));
					viewDTO.event_btn.setSelected(true);
					runThread3();
				} else {
					btnDTO.isEventBtnClick = false;
					removeMarker03();
					viewDTO.event_image.setImageResource(R.drawable.icon_instant_incident);
					viewDTO.event_text.setTextColor(Color.parseColor("#FFFFFF"));
					viewDTO.event_btn.setSelected(false);
				}
				
			}
		});
		
		// Each close button hides only its own panel together with the shared content container.
		viewDTO.close_cctv_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				viewDTO.linearlayout_cctv.setVisibility(View.GONE);
				viewDTO.close_cctv_btn.setVisibility(View.GONE);
				viewDTO.content_view.setVisibility(View.GONE);
			}
		});
		
		viewDTO.close_cms_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				viewDTO.linearlayout_cms.setVisibility(View.GONE);
				viewDTO.close_cms_btn.setVisibility(View.GONE);
				viewDTO.content_view.setVisibility(View.GONE);
			}
		});
		
		viewDTO.close_event_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				viewDTO.linearlayout_event.setVisibility(View.GONE);
				viewDTO.close_event_btn.setVisibility(View.GONE);
				viewDTO.content_view.setVisibility(View.GONE);
			}
		});

	}
	
	/**
	 * Removes the old markers first, so repeated loads never leave duplicates and each marker's
	 * list index keeps matching getCctvList().
	 */
	private void addMarker00() {
		removeMarker00();
		List<CctvVO> listCCTV = roadInfoMainDTO.getCctvList();

		for (CctvVO cctvVO : listCCTV) {

			LatLng CCTVLatLng = new LatLng(cctvVO.getLat(), cctvVO.getLon());
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(CCTVLatLng);
			markerOption.visible(true);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cctv));
			Marker marker = viewDTO.map.addMarker(markerOption);
			viewDTO.markerList00.add(marker);
		}

	}

	/**
	 * Same pattern as addMarker00 for CMS records; the z-index of 19 draws these markers above
	 * markers left at the default z-index of 0.
	 */
	private void addMarker01() {
		removeMarker01();
		List<CmsVO> listCMS = roadInfoMainDTO.getCmsList();

		MarkerOptions markerOption;
		for (CmsVO cmsVO : listCMS) {
			LatLng CMSLatLng = new LatLng(Double.valueOf(cmsVO.getLat()), Double.valueOf(cmsVO.getLon()));
			markerOption = new MarkerOptions();
			markerOption.position(CMSLatLng);
			markerOption.visible(true);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cms));
			markerOption.zIndex(19);
			Marker marker = viewDTO.map.addMarker(markerOption);
			viewDTO.markerList01.add(marker);
		}
	}
	
	/**
	 * Same pattern for events, keeping markerList03 aligned with getEventList() by index.
	 */
	private void addMarker03(){
		removeMarker03();
		List<EventVO> listTraEvents = roadInfoMainDTO.getEventList();
		MarkerOptions markerOption;
		
		for (EventVO traEventVO : listTraEvents) {
			LatLng CMSLatLng = new LatLng(traEventVO.getLat(), traEventVO.getLon());
			markerOption = new MarkerOptions();
			markerOption.position(CMSLatLng);
			markerOption.visible(true);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_instant_incident));
			Marker marker = viewDTO.map.addMarker(markerOption);
			viewDTO.markerList03.add(marker);
		}
	
	}
	
	/**
	 * Each marker is taken off the map and then the list is cleared, so a later indexOf never
	 * matches a marker that has been removed.
	 */
	private void removeMarker00() {
		for (Marker marker : viewDTO.markerList00) {
			marker.remove();
		}
		viewDTO.markerList00.clear();
	}

	private void removeMarker01() {
		for (Marker marker : viewDTO.markerList01) {
			marker.remove();
		}
		viewDTO.markerList01.clear();
	}
	
	private void removeMarker03(){
		for (Marker marker : viewDTO.markerList03) {
			marker.remove();
		}
		viewDTO.markerList03.clear();
	}
	
	/**
	 * The handler is created on the calling main thread, so addMarker00 runs there after the
	 * download thread finishes. The message is sent even when nothing was fetched or the fetch
	 * failed; a failure stores an empty list, which draws no markers and makes the next switch-on
	 * try again.
	 */
	private void runThread0() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A layer switched off while it loaded stays off.
				if (viewDTO.cctv_btn.isSelected())
					addMarker00();
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (roadInfoMainDTO.getCctvList().isEmpty()) {
					try {
						String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_ROAD_CCTV);
						// The TypeToken keeps the List<CctvVO> element type at runtime, which a
						// plain class literal loses through erasure.
						Type coveredType = new TypeToken<List<CctvVO>>(){}.getType();
						List<CctvVO> cctvList = JsonParserUtil.getListofGson(jsonString, coveredType);

						roadInfoMainDTO.setCctvList(cctvList);
					} catch (Exception e) {
						List<CctvVO> cctvList = new ArrayList<CctvVO>();
						roadInfoMainDTO.setCctvList(cctvList);
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Same load-then-draw pattern as runThread0, for the CMS list and markers.
	 */
	private void runThread1() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A layer switched off while it loaded stays off.
				if (viewDTO.cms_btn.isSelected())
					addMarker01();
			}
		};

		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (roadInfoMainDTO.getCmsList().isEmpty()) {
					try {
						String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_ROAD_CMS);
						Type coveredType = new TypeToken<List<CmsVO>>(){}.getType();
						List<CmsVO> cmsList = JsonParserUtil.getListofGson(jsonString, coveredType);

						roadInfoMainDTO.setCmsList(cmsList);
					} catch (Exception e) {

						List<CmsVO> cmsList = new ArrayList< CmsVO>();
						roadInfoMainDTO.setCmsList(cmsList);
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Same load-then-draw pattern as runThread0, for the event list and markers.
	 */
	private void runThread3() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A layer switched off while it loaded stays off.
				if (viewDTO.event_btn.isSelected())
					addMarker03();
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (roadInfoMainDTO.getEventList().isEmpty()) {
					try {
						String jsonString = JsonParserUtil.getJsonString(CommonUtil.API_URL_ROAD_EVENT);
						Type coveredType = new TypeToken<List<EventVO>>(){}.getType();
						List<EventVO> eventlList = JsonParserUtil.getListofGson(jsonString, coveredType);

						roadInfoMainDTO.setEventList(eventlList);
					} catch (Exception e) {
						List<EventVO> eventList = new ArrayList<EventVO>();
						roadInfoMainDTO.setEventList(eventList);
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}.start();
	}

	

	/**
	 * Runs on the AsyncTask's worker thread. Any network or parse error is thrown to
	 * doInBackground, which reports it for that URL.
	 */
	private List<Placemark> getkmlRoad(String address) throws Exception {
		
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(address));
			InputStream in = response.getEntity().getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			
			// readLine drops the line breaks, so each is put back; coordinates on separate lines stay
			// apart.
			while ((line = reader.readLine()) != null ) {
				stringBuilder.append(line).append('\n');
			}
			in.close();
			// The whole response body, trimmed of surrounding whitespace, is handed to the KML
			// parser as one string.
			return KmlParserForBusmoeUtil.getPlacesByKmlString(stringBuilder.toString().trim());
	}

	/**
	 * Builds one polyline from a placemark whose coordinate arrays are in KML order, longitude
	 * first, so index 1 is the latitude. A placemark with no coordinates draws nothing. The width
	 * comes from Integer.parseInt, so a width string that is not an integer throws
	 * NumberFormatException.
	 */
	public void addPolyGon(Placemark place) {
		if (place.getCoordinates().size() > 0) {
			PolylineOptions polyline = new PolylineOptions();
			for (int j = 0; j < place.getCoordinates().size(); j++) {
				double[] latlng = place.getCoordinates().get(j);
				polyline.add(new LatLng(latlng[1], latlng[0]));
				String colorValue = place.getColor();
				// map KML AABBGGRR colors to RRGGBB (four known ones) or AARRGGBB (any other)
				if (colorValue.equals("FF00FF00")) {
					colorValue = "00FF00";
				} else if(colorValue.equals("FF3399FF")){
					colorValue = "FF9933";
				}else if(colorValue.equals("FF0000FF")){
					colorValue = "FF0000";
				}else if(colorValue.equals("FF808080")){
					colorValue = "808080";
				}else{
					// Example: KML "80FF0000" (alpha 80, blue FF, green 00, red 00) becomes "80" +
					// "00" + "00" + "FF" = "800000FF", which Color.parseColor reads as
					// half-transparent blue.
					colorValue = colorValue.substring(0, 2) + colorValue.substring(6, 8) + colorValue.substring(4, 6) + colorValue.substring(2, 4);
				}
				
				polyline.color(Color.parseColor("#" + colorValue)).width(Integer.parseInt(place.getStyleWidth()));
			}
			polyLineList.add(viewDTO.map.addPolyline(polyline));
		}
	}
	
	/**
	 * Draws each placemark in list order by calling the single-placemark overload.
	 */
	public void addPolyGon(List<Placemark> Placemarks){
		for(int index = 0 ; index < Placemarks.size() ; index++){
			addPolyGon(Placemarks.get(index));
		}
	}
	
	
	public void removePolyGon(){
		for (Polyline polyline : polyLineList) {
			polyline.remove();
		}
		polyLineList.clear();
	}
	
	/**
	 * background task to load KML road lines
	 * */
	private class DrawKmlMapTask extends AsyncTask<String, Placemark, List<Placemark>> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays until onPostExecute or onDestroy
			// dismisses it.
			loadingPage = ProgressDialog.show(activity,
					"", activity.getResources().getString(R.string.dataLoadingString), true, false);
			polyLineList.clear();
		}

		/**
		 * loads each KML url and publishes its placemarks
		 * */
		@Override
		protected List<Placemark> doInBackground(String... params) {
			// 1-based position of the URL being loaded, used in the failure message; a failure on
			// the third URL reports number 3.
			int count = 0;
			List<Placemark> singleMark = null;
			for (String url : params) {
				count++;
				try {
					singleMark = getkmlRoad(url);

					publishProgress(singleMark.toArray(new Placemark[0]));
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					// The message is stored before the null progress is published, because
					// onProgressUpdate reads it from the DTO.
					roadInfoMainDTO.setErrorUrl("編號" + count + "路線，載入失敗！");
					// A null array reaches onProgressUpdate as null, which marks a failed URL and
					// shows the toast instead of drawing.
					publishProgress((Placemark[]) null);
				}

			}

			// The result is always null; onPostExecute does not read its argument.
			return null;
		}

		@Override
		protected void onProgressUpdate(Placemark... placeMarks) {
			if (placeMarks == null) {
				Toast.makeText(RoadInfoMainActivity.this, roadInfoMainDTO.getErrorUrl(),
						Toast.LENGTH_LONG).show();
			} else {
				for (Placemark place : placeMarks) {
					addPolyGon(place);
				}
			}
		}

		/**
		 * After completing background task show the status bar and
		 * dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(List<Placemark> placeMarks) {

			// Runs after every URL has been tried, so the status bar appears even when some of
			// them failed.
			status_bar.setVisibility(View.VISIBLE);

			if (loadingPage != null && loadingPage.isShowing()) {
				loadingPage.dismiss();
			}

		}

	}


	/**
	 * Only the road button sets isRoadBtnClick; startMap and the other buttons set the remaining
	 * three.
	 */
	private class BtnDTO{
		boolean isCctvBtnClick = false;
		boolean isCmsBtnClick = false;
		boolean isRoadBtnClick = false;
		boolean isEventBtnClick = false;
	}
	
	/**
	 * Holds the map, the view references and the three marker lists. markerList00 holds CCTV
	 * markers, markerList01 CMS markers and markerList03 event markers, each kept in the same
	 * order as its DTO list.
	 */
	private class ViewDTO{
		MjpegView mv;
		GoogleMap map;
		LinearLayout cctv_btn,cms_btn,road_btn,event_btn;
		ImageView event_image,cctv_image,cms_image,road_image;
		TextView event_text,cctv_text,cms_text,road_text;
		LinearLayout linearlayout_cctv,linearlayout_cms,linearlayout_event;
		TextView close_cms_btn,close_cctv_btn,close_event_btn;
		RelativeLayout content_view;
		List<Marker> markerList00 = new ArrayList<Marker>();
		List<Marker> markerList01 = new ArrayList<Marker>();
		List<Marker> markerList03 = new ArrayList<Marker>();
		TextView nowLocationBtn;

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
