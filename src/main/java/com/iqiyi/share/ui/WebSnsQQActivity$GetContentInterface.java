/*
 * Bridges the QQ web-login page's script to WebSnsQQActivity: the script calls getContent with
 * page content, and non-blank content is handed to the activity's handleAuthResult on the UI
 * thread.
 */
package com.iqiyi.share.ui;

import android.webkit.JavascriptInterface;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;

/**
 * 获得JS返回的页面内容
 */
final class WebSnsQQActivity$GetContentInterface {
	final WebSnsQQActivity activity;
	
    WebSnsQQActivity$GetContentInterface(WebSnsQQActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getContent(String s)
    {
        // JavaScript interface calls arrive on a WebView background thread, so the activity work
        // is posted to the UI thread; blank content is dropped.
        if(StringUtils.isNotBlank(s))
            activity.runOnUiThread(new ContentUpdateRunnable(this, s));
    }

    // Nested Class
    private class ContentUpdateRunnable implements Runnable {

        private String mData;
        
        final WebSnsQQActivity$GetContentInterface owner;

        public ContentUpdateRunnable(WebSnsQQActivity$GetContentInterface getcontentinterface, String s)
        {
        	owner = getcontentinterface;
            mData = s;
        }

        public void run()
        {
            owner.activity.handleAuthResult(mData);
        }
    }

}
