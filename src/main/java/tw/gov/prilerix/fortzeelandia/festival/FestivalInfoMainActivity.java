/*
 * Shows a gallery of festival images whose addresses arrive as a string array under the intent
 * extra "url". onCreate inflates the layout, reads the array, wraps it in a list, looks up the
 * MyGallery view and then attaches an ImageUrlsAdapter built from that list.
 */
package tw.gov.prilerix.fortzeelandia.festival;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.ImageUrlsAdapter;
import tw.gov.prilerix.fortzeelandia.adapter.MyGallery;
import tw.gov.prilerix.fortzeelandia.vo.FestivalVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * 節慶秀詳細頁
 */
public class FestivalInfoMainActivity extends Activity {
	private Activity activity = this; // 主activity
	private MyGallery festivalImageView; // 節慶圖片
	private String[] url;
	private List<FestivalVO> festivalMainList = new ArrayList<FestivalVO>(); // 節慶清單
	ImageUrlsAdapter adapter;
	List<String> ursl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_image_view);
		url = this.getIntent().getExtras().getStringArray("url");
		// Arrays.asList gives a fixed-size list backed by the array, so adding or removing items
		// later would throw.
		ursl = Arrays.asList(url);
		findView();
		adapter = new ImageUrlsAdapter(
                this, ursl);
		// findView must have run first, since festivalImageView is null until it is looked up.
		festivalImageView.setAdapter(adapter);
	}

	private void findView() {
		festivalImageView = (MyGallery) findViewById(R.id.festivalImageView); // 圖片

	}

}
