/*
 * Shows one travel record picked on the map screen: a title, an info text, and a swipeable pager
 * with one picture per image URL. onCreate reads the record id and name from the intent extras,
 * then a background thread fetches that record's JSON and flattens every image URL into ursl. It
 * then hands off to a UI-thread handler, which fills the texts, closes the loading dialog and only
 * then builds the pager adapter. Each page fragment starts its own DownLoad thread to fetch its
 * bitmap and posts the result back to its views.
 */
package tw.gov.prilerix.fortzeelandia.sce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.gov.prilerix.fortzeelandia.adapter.ImageUrlsAdapter;
import tw.gov.prilerix.fortzeelandia.util.BitmapComponet;
import tw.gov.prilerix.fortzeelandia.util.BitmapComponetImpl;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.TravelVO.TravelInfoVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Suppresses the lint check on ScreenSlidePageFragment, whose constructor that takes the image URL
 * is not the one the system calls.
 */
@SuppressLint("ValidFragment")
public class TravelInfoActivity extends FragmentActivity {

	ImageUrlsAdapter adapter;
	/**
	 * Static, so every DownLoad thread of every page and every instance of this screen shares this
	 * one bitmap loader.
	 */
	static BitmapComponet bitmapComponet = new BitmapComponetImpl();
	ViewPager pager;
	private TextView travel_name;
	private TextView travel_info;
	private ProgressDialog loadingPage;// 讀取中

	private Activity activity = this;
	/**
	 * Both come from the intent extras; the title shows this name rather than a name from the
	 * fetched data.
	 */
	String travelId = "";
	String name = "";

	// 將讀取過的資料保留在此物件中
	private List<TravelInfoVO> travelInfoList = new ArrayList<TravelInfoVO>();

	private int index;
	/**
	 * Keyed by pager position, so the adapter hands back the same fragment instance each time it
	 * asks for a page it has already built.
	 */
	private Map<Integer, ScreenSlidePageFragment> fragmentMap = new HashMap<Integer, ScreenSlidePageFragment>();

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Image URLs of all fetched records in one list; its order is the page order and its size is
	 * the page count.
	 */
	List<String> ursl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_info_activity);

		Bundle bundle = getIntent().getExtras();
		travelId = bundle.getString("travelId");
		name = bundle.getString("name");

		findView();
		runThread();
	}

	private void findView() {

		pager = (ViewPager) findViewById(R.id.mainPager);
		travel_name = (TextView) findViewById(R.id.travel_name);
		travel_info = (TextView) findViewById(R.id.travel_info);
	}

	private void runThread() {
		// 圖片loading...
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.dataLoadingString), true, false);

		// The handler is a field, so it is built when this thread object is constructed on the UI
		// thread in onCreate, and handleMessage therefore runs on the main looper, where the views
		// may be changed.
		Thread t = new Thread() {
			private Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					travel_name.setText(TravelInfoActivity.this.name);
					// Only the first record's info is shown, though all records contribute
					// pictures.
					if (!travelInfoList.isEmpty()) {
						travel_info.setText(travelInfoList.get(0).getInfo());
					}

					if (loadingPage != null && loadingPage.isShowing()) {
						loadingPage.dismiss();
					}

					// 可開始初始化 Pager了
					pager.setAdapter(new ScreenSlidePageAdapter(
							getSupportFragmentManager()));
				}
			};

			public void run() {
				Message message = handler.obtainMessage();
				String url = "";
				// A list already filled is reused without a second request.
				if (travelInfoList.isEmpty()) {

					url = CommonUtil.API_URL_TRAVEL + "/" + travelId;
					try {
						// 運用JSON查詢網址的所有資料
						String JsonString = JsonParserUtil.getJsonString(url);

						// JSON轉List
						Type myType = new TypeToken<List<TravelInfoVO>>() {
						}.getType();
						// Assigned only after a successful parse; on an exception the list keeps
						// its earlier contents.
						travelInfoList = JsonParserUtil.getListofGson(
								JsonString, myType);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 取出所有URL的內容，用來做viewPager 的框架
				for (TravelInfoVO x : travelInfoList) {
					// Records with 3 and 2 images give 5 pages, with the first record's pictures
					// at positions 0 to 2.
					ursl.addAll(x.getImgList());
				}

				// Sent only after ursl is complete, so the adapter built in the handler sees the
				// final page count; after a failed fetch ursl is empty and the pager has no pages.
				handler.sendMessage(message);
			}
		};
		t.start();

	}

	private class ScreenSlidePageAdapter extends FragmentStatePagerAdapter {

		private static final String TAG = "ScreenSlidePageAdapter";

		public ScreenSlidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.i(TAG, "position=" + position);
			ScreenSlidePageFragment f = fragmentMap.get(position);
			if (f == null) {
				Log.i(TAG, "is null");
				f = new ScreenSlidePageFragment(ursl.get(position));
				fragmentMap.put(position, f);
			} else {
				Log.i(TAG, "is not null =" + position);
			}

			return f;
		}

		@Override
		public int getCount() {
			return ursl.size();
		}
	}

	/**
	 * Fetches one page's bitmap off the UI thread; its handler is built on the UI thread in
	 * onCreateView, so handleMessage may touch the fragment's views.
	 */
	static class DownLoad extends Thread {

		private static final String TAG = "DownLoad";
		private ScreenSlidePageFragment fragment;
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				fragment.imageView.setImageBitmap(fragment.imeageBean.getBm());
				fragment.progressBar.setVisibility(View.GONE);
			}
		};

		/**
		 * A daemon thread does not keep the process alive while a picture is still downloading.
		 */
		public DownLoad(ScreenSlidePageFragment fragment) {
			super();
			this.fragment = fragment;
			// 設為背景(daemon)執行緒
			this.setDaemon(true);
		}

		@Override
		public void run() {

			try {
				fragment.imeageBean.setBm(bitmapComponet
						.getBitmap(fragment.imeageBean.getUrl()));
			} catch (Exception e) {
				// The handler still fires after a failure, so the image is set to null and the
				// spinner hidden either way.
				fragment.imeageBean.setBm(null);
				Log.e(TAG, "url=" + fragment.imeageBean.getUrl());
			}
			Message message = hander.obtainMessage();
			hander.sendMessage(message);
		}
	}

	/**
	 * 設定每個頁面
	 * 
	 */
	public static class ScreenSlidePageFragment extends Fragment {
		protected static final String TAG = "ScreenSlidePageFragment";
		private ImageBean imeageBean = new ImageBean();
		private ImageView imageView = null;
		private ProgressBar progressBar = null;

		/** The system makes a restored page with this; its picture comes from the saved state. */
		public ScreenSlidePageFragment() {
		}

		/**
		 * Used by the adapter; the URL is set and the bitmap cleared so onCreateView always starts
		 * a download for a new page.
		 */
		ScreenSlidePageFragment(String url) {

			imeageBean.setBm(null);
			imeageBean.setUrl(url);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Saves the URL and any fetched bitmap, so a recreated page can show the picture
			// without fetching it again.
			outState.putSerializable("imageBean", imeageBean);
			super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.screen_imageview, container, false);
			
			this.imageView = (ImageView) rootView.findViewById(R.id.imageView00);
			this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
			if (savedInstanceState != null) {
				ImageBean bean = (ImageBean) savedInstanceState.getSerializable("imageBean");
				imeageBean = bean;
				// A null bitmap means the earlier download never finished or failed, so it is
				// fetched again.
				if (bean.getBm() == null) {
					DownLoad download = new DownLoad(this);
					download.start();
				} else {
					this.imageView.setImageBitmap(bean.getBm());
					progressBar.setVisibility(View.GONE);
				}
			} else {
				// 執行緒下載圖片
				DownLoad download = new DownLoad(this);
				download.start();
			}
			return rootView;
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
