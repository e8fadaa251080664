/*
 * Shows one web page in an embedded WebView, with the title and address taken from the launching
 * intent's extras. onCreate reads the extras, inflates the layout, finds the views and then
 * configures and loads the page, in that order. WebViewClient callbacks call loadMessage to show
 * the progress dialog when a page starts and to dismiss it when the page finishes or fails.
 * onDestroy dismisses any dialog still open.
 */
package tw.gov.prilerix.fortzeelandia.traffic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import tw.gov.prilerix.fortzeelandia1.R;

public class TrafficInfoWebViewMainActivity extends Activity {

	private WebView webView;
	private String name = "";
	private String url = "";
	private TextView webText;
	private ProgressDialog loadingPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects extras carrying "url" and "name", as TrafficInfoMainActivity puts them.
		url=getIntent().getExtras().getString("url");
		name=getIntent().getExtras().getString("name");
		setContentView(R.layout.traffic_infrom_web_view);

		// Must run before showWebView, which uses the webView found here.
		initWebView();
		showWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webText = (TextView) findViewById(R.id.webText);
		webText.setText(name);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		/* 啟用JavaScript */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		/* 啟用外掛程式 */
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 設置WebView不呼叫第三方瀏覽器
		webView.setWebViewClient(new WebViewClient() {
			// 當開始載入網頁時呼叫該函數
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadMessage(true);
			}

			// 收到HTTP認證要求時不做處理
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {

			}

			// 當網頁發生錯誤時呼叫該函數
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Hides the whole WebView after an error, leaving only the title text on screen.
				loadMessage(false);
				webView.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				loadMessage(false);
			}
		});
		webView.getSettings().setAllowFileAccess(true);
		// An empty url loads nothing, so no loading dialog appears.
		if (!url.equals("")) {
			webView.loadUrl(url);
		}
	}

	/* 顯示載入訊息 */
	private void loadMessage(boolean showData) {
		// true shows the dialog and false dismisses it.
		if (showData) {
			// The dialog is indeterminate and not cancelable, so it stays up until a finish or
			// error callback dismisses it. Redirects start several pages; only one dialog opens.
			if (loadingPage == null || !loadingPage.isShowing()) {
				loadingPage = ProgressDialog.show(this, "", getResources()
						.getString(R.string.dataLoadingString), true, false);
			}
		} else {
			if (loadingPage != null && loadingPage.isShowing()) {
				loadingPage.dismiss();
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
