/*
 * Opens a lottery web page for an ActivityVO passed as a serializable extra, with the activity
 * description shown above a WebView. onCreate reads the extra, binds the views and then configures
 * and loads the page, in that order, because the later steps read both the ActivityVO and the
 * bound views. Links open inside the same WebView, and a progress dialog covers each page load.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.UUID;

import org.apache.http.util.EncodingUtils;

import tw.gov.prilerix.fortzeelandia.util.DecryptionAESUtil;
import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * 抽獎活動網頁
 */
public class LotteryWebActivity extends Activity {
	private Activity activity = this; // 主activity
	private WebView webView; // 抽獎webview
	private TextView webText;
	private ActivityVO activityVO;
	private ProgressDialog progressDialog; // progressDialog
	private String GUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_infrom_web_view);
		checkData();
		initWebView();
		showWebView();
	}

	private void checkData(){
		activityVO = (ActivityVO) this.getIntent().getExtras().getSerializable("ActivityVO");
	}
	/**
	 * 初始化webView物件
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView); // webview
		webText = (TextView) findViewById(R.id.webText);
		webText.setText(activityVO.getActDesc().toString());
	}

	private void showWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 啟用
		
		webView.getSettings().setUseWideViewPort(true);
		 webView.getSettings().setSupportZoom(true);
		 webView.getSettings().setBuiltInZoomControls(true);

		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// A new dialog is shown only when none is open, so several loads starting in a row
				// do not stack dialogs; onPageFinished and onDestroy dismiss it.
				if ((progressDialog == null)
						|| (!progressDialog.isShowing())) {
					progressDialog = ProgressDialog
							.show(activity,
									"",
									activity.getResources().getString(
											R.string.dataLoadingString), true);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if ((progressDialog != null)
						&& (progressDialog.isShowing())) {
					progressDialog.dismiss();
				}
			}

		});

		webView.getSettings().setAllowFileAccess(false);
		
		// An empty URL loads nothing and leaves only the description; an authentication flag of
		// "0" selects the POST path, any other value a plain GET.
		if(!activityVO.getActUrl().equals("")){
			if(activityVO.getActAuthenticate().equals("0")){
				checkGUID();
				// Built by concatenation as {"value":"<GUID>","actId":"<id>"}, then encrypted and
				// sent as the UTF-8 form field authKey.
				String postData = "{\"value\":\""+GUID+"\",\"actId\":\""+activityVO.getActId()+"\"}" ;
				postData = DecryptionAESUtil.encrypt(postData);
				String data = "authKey=" + postData;
				webView.postUrl(activityVO.getActUrl().toString(), EncodingUtils.getBytes(data, "UTF-8"));
			}else{
				webView.loadUrl(activityVO.getActUrl().toString());
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * 檢查GUID
	 */
	private void checkGUID(){
		SharedPreferences sharedPreferences = activity.getSharedPreferences("GUID_DATA", Activity.MODE_PRIVATE);		
		// The identifier is created once, as a random UUID with its four dashes removed (32 hex
		// characters), and stored, so later launches reuse the same value.
		if(sharedPreferences.getString("GUID", null)!=null){
			//應用有安裝過
			GUID = sharedPreferences.getString("GUID", null);
		}else{
			//應用沒有安裝過
			GUID = UUID.randomUUID().toString().replace("-", "");
			sharedPreferences.edit().putString("GUID", GUID).commit();
		}	
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes takes its dialog down with it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
