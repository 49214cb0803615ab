/*
 * Binds a Sina account through a passport web page shown in a WebView. The page URL is built from
 * the main auth token, which comes from global settings or, when that is empty, from the
 * user-audit HTTP request. After each page load, injected JavaScript passes the page's body text
 * to TitleJavaScriptInterface. On pages under BIND_SINA_URL_HEAD that text is parsed as JSON, and
 * code A00000 shows a success toast with the nickname, sets RESULT_OK and finishes. Result pages
 * are hidden, and the back key re-shows the WebView while stepping back.
 */
package com.iqiyi.share.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UserAuditResponse;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SinaWebActivity extends BaseActivity implements HttpDataDelegate{

	private WebView mWebView=null;
	/**
	 * Shown while a page loads, and hidden at progress 100 or when the token request ends.
	 */
	private ProgressBar progressBar=null;//下方的进度条 

	/**
	 * Filled from data.ouname by checkReturnCode and used in the success toast.
	 */
	private String nick;
	/**
	 * Set only by generateUrl, so it stays null until a token exists.
	 */
	private String wapUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.web_cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView=(WebView)findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.web_progress); 

		GlobalSetting setting=GlobalSettingObservable.getInstance().getData();
		String authtoken=setting.getMainAuthToken();
		// With no token, a request goes out and onHttpRecvOK loads the URL later. Otherwise the
		// URL is built now but loaded at the end of onCreate, after the WebView is configured.
		if(TextUtils.isEmpty(authtoken)){
			httpParams=DataRequest.getUserAudit();
			TaskManager.startDataRequest(httpParams, this);
		}else{
			generateUrl(authtoken);
		}


		WebView.enablePlatformNotifications();
		// JavaScript must be on because onPageFinished injects the script that reads the body
		// text.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		// Exposes this object to page scripts under the name the injected script calls, title.
		mWebView.addJavascriptInterface(new TitleJavaScriptInterface(), "title"); 
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
		mWebView.setWebChromeClient(new WebChromeClient() {  
			public void onProgressChanged(WebView view, int progress) {   
				// 网页加载完成  
				if (progress == 100) {  
					progressBar.setVisibility(View.GONE);  
				} else {  
					progressBar.setVisibility(View.VISIBLE);  
				}  
			} 
		});  
		mWebView.setWebViewClient(new WebViewClient() {
			// After each load, the injected script sends the page's body text to getTitle. Pages
			// under BIND_SINA_URL_HEAD are then hidden, so their raw response text is not shown.
			public void onPageFinished(WebView view, String url) {
				// 页面加载完毕时,获取HTML代码   
				// 在java处触发一个Javascript，使其被回调，并得到参数   
				mWebView.loadUrl("javascript:var varTitle = document.body.innerText;title.getTitle(varTitle);"); 

				super.onPageFinished(view, url);
				if (url.contains(DataRequest.BIND_SINA_URL_HEAD)) {
					mWebView.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
		});
		// Loads here only when the token already existed; in the other case onHttpRecvOK does it.
		if (!TextUtils.isEmpty(authtoken)) {
			mWebView.loadUrl(wapUrl);
		}
	}

	private void generateUrl(String authtoken){
		wapUrl=DataRequest.generatePassportWebUrl(authtoken);
	}


	@Override
	protected void onDestroy() {
		// Cancels any pending token request and destroys the WebView. It then disables platform
		// notifications, pairing with the enable call in onCreate.
		if(httpParams!=null){
			httpParams.setCancelled(true);
		}
		mWebView.destroy();
		WebView.disablePlatformNotifications();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back steps through WebView history and re-shows the view, which may have been hidden on
		// a result page. With no history left, the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {  

			mWebView.setVisibility(View.VISIBLE);
			mWebView.goBack(); // goBack()表示返回WebView的上一页面   
			return true;  
		}  
		return super.onKeyDown(keyCode, event); 
	}

	/**
	 * Page scripts call this off the UI thread, so the work is posted with runOnUiThread before
	 * the WebView's URL is read.
	 */
	final class TitleJavaScriptInterface {   
		public void getTitle(final String title) {   
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String pageUrl = mWebView.getUrl();
					// Only the bind result page is parsed; any other page's text is ignored.
					if (pageUrl == null || !pageUrl.startsWith(DataRequest.BIND_SINA_URL_HEAD)) {
						return;
					}
					if (title != null && title.length()>0) {
						QLog.p(title);
						if(checkReturnCode(title)){
							ToastUtil.ToastShort(nick+getString(R.string.bind_success));
							setResult(RESULT_OK,getIntent());
							finish();
						}
					}
				}
			});
		}   
	}  

	// 解析绑定页面返回的JSON，code为A00000时表示成功
	private boolean checkReturnCode(String jsonString){
		// Example: {"code":"A00000","data":{"ouname":"x"}} sets nick to "x" and returns true. Any
		// other non-empty code shows a failure toast, finishes and returns false. Missing keys, an
		// empty code, a missing ouname or invalid JSON return false quietly.
		try {
			JSONObject json=new JSONObject(jsonString);
			if (json.has("code") && json.has("data")) {
				String code=json.getString("code");
				if(!TextUtils.isEmpty(code)){
					if("A00000".equals(code)){
						JSONObject data=json.getJSONObject("data");
						nick=data.getString("ouname");
						if(!TextUtils.isEmpty(nick)){
							
						}
						return true;
					}else{
						ToastUtil.ToastShort(getString(R.string.bind_failed));
						finish();
					}
				}
			}
		} catch (JSONException e) {
		}
		return false;
	}


	private HttpDataParam httpParams;

	////////////////////HttpDataDelegate///////////////////////
	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		GlobalSetting setting=GlobalSettingObservable.getInstance().getData();
		UserAuditResponse res=(UserAuditResponse) result;
		String authToken=res.getAuthtoken();
		// The bar is hidden because no page is loading yet; loadUrl below starts the first load.
		progressBar.setVisibility(View.GONE);  
		if(!TextUtils.isEmpty(authToken)){
			GlobalSettingUtil.updateMainAuthToken(authToken);
			generateUrl(authToken);
			mWebView.loadUrl(wapUrl);
		}else{
			ToastUtil.ToastShort(getString(R.string.bind_failed));
			finish();
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
			String errorMsg, Object extraInfo) {
		progressBar.setVisibility(View.GONE);
		ToastUtil.ToastShort(getString(R.string.bind_failed));
		finish();
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
		// Only hides the bar; the activity stays open with no page loaded.
		progressBar.setVisibility(View.GONE);
	}

	////////////////////End HttpDataDelegate///////////////////////

}
