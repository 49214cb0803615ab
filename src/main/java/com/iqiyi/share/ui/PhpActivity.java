/*
 * Builds the screen in onCreate: reads the extras, makes the title bar's left button finish,
 * leaves with a toast when no address was passed, then configures the WebView and its two clients
 * before loading. Both clients feed progress into the title bar, while onKeyDown and onDestroy
 * look after the WebView for the rest of the activity's life.
 */
package com.iqiyi.share.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.PhpTitleBar;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

/**
 * 网页页面（服务协议、找回密码、修改密码等）。
 * Opened with the extras "php_title" (shown in the title bar; the page's own title is used when
 * it is empty) and "php_url" (the page to load). Links open inside this screen and back steps
 * through the pages before leaving.
 */
public class PhpActivity extends BaseActivity {

	/**
	 * Keys under which callers put the title and address read in onCreate.
	 */
	public static final String KEY_PHP_TITLE = "php_title";
	public static final String KEY_PHP_URL = "php_url";

	private WebView mWebView;
	private PhpTitleBar mPhpTitleBar;
	/**
	 * Kept after onCreate so onReceivedTitle can tell whether the caller gave a title.
	 */
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_php);
		mWebView = (WebView) findViewById(R.id.php_webview);
		mPhpTitleBar = (PhpTitleBar) findViewById(R.id.php_titlebar);

		title = getIntent().getStringExtra(KEY_PHP_TITLE);
		url = getIntent().getStringExtra(KEY_PHP_URL);
		mPhpTitleBar.setTitle(title);
		mPhpTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhpActivity.this.finish();
			}
		});

		// The check runs after the title bar is set up but before any WebView setup, so an empty
		// or missing address finishes with the WebView never loaded; onDestroy still destroys it.
		if (TextUtils.isEmpty(url)) {
			QLog.e("PhpActivity 没有页面地址");
			ToastUtil.ToastShort("页面地址无效");
			finish();
			return;
		}

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Overview mode with a wide viewport lays the page out at its own width and starts zoomed
		// out to fit the screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// LOAD_DEFAULT lets the WebView use its cache as the HTTP headers allow.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mPhpTitleBar.updateProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// The caller's title wins; the page title only fills an empty one.
				if (TextUtils.isEmpty(title)) {
					mPhpTitleBar.setTitle(pageTitle);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// Each navigation is loaded in this same WebView; returning true tells the WebView
				// the call handled it.
				view.loadUrl(newUrl);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String finishedUrl) {
				super.onPageFinished(view, finishedUrl);
				// The bar is set to 100 when a page finishes, whatever the last onProgressChanged
				// value was.
				mPhpTitleBar.updateProgress(100);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Pages with certificate errors are not shown.
				handler.cancel();
			}
		});

		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; on the first page it falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Loading is stopped before destroy, and super.onDestroy runs after the WebView is
			// released.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
