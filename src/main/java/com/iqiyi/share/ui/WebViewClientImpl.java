/*
 * Marks the login page as loaded after each page. On Passport pages it runs a script that passes
 * the page text to the page's totalPage bridge when that text starts with a brace. SSL errors
 * cancel the load and hide the web view.
 */
package com.iqiyi.share.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.system.DataRequest;

/**
 * QQ 网页登录（WebSnsQQActivity）的页面：Passport 的页面加载完时，若页面的文字是 JSON（登录的结果），
 * 把它交给页面上的 totalPage.getContent，并把这一页藏起来；证书有问题的页面不加载。
 */
class WebViewClientImpl extends WebViewClient {

	/**
	 * Leading whitespace is skipped before testing for '{', so an indented JSON body still counts.
	 */
	private static final String RESULT_SCRIPT = "javascript:(function(){var t=document.body?document.body.innerText:'';"
			+ "if(t&&t.replace(/^\\s+/,'').charAt(0)=='{'){window.totalPage.getContent(t);}})()";

	private final WebSnsQQActivity activity;

	WebViewClientImpl(WebSnsQQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loaded = true;
		if (url != null && DataRequest.PASSPORT_HOST != null && url.contains(DataRequest.PASSPORT_HOST)) {
			view.loadUrl(RESULT_SCRIPT);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
		view.setVisibility(View.INVISIBLE);
	}
}
