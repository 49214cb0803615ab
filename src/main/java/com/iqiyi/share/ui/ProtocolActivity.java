/*
 * Shows the page at ShareUtils.PROTOCOL_URL in a JavaScript-enabled WebView with a progress bar,
 * and closes when the cancel image is tapped. onCreate wires the views and clients, the chrome
 * client drives the bar from load progress, and onDestroy releases the WebView and turns off the
 * platform notifications that onCreate turned on.
 */
package com.iqiyi.share.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.iqiyi.share.R;
import com.iqiyi.share.system.ShareUtils;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "ProtocolActivity";
    private ImageView cancelButton;
    private WebView webView;
    ProgressBar progressBar;
    
    @Override
    public void onClick(View v) {
        // Only the cancel image registers this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.protocol_cancel_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        cancelButton = (ImageView) this.findViewById(R.id.protocol_cancel_btn);

        webView = (WebView) this.findViewById(R.id.protocol_webview);

        progressBar = (ProgressBar) findViewById(R.id.protocol_web_progress);
        
        cancelButton.setOnClickListener(this);

        // Paired with disablePlatformNotifications in onDestroy so the two calls stay balanced
        // over the activity's life.
        WebView.enablePlatformNotifications();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(ShareUtils.PROTOCOL_URL);
        webView.setWebChromeClient(new WebChromeClient(){
            // Progress runs 0 to 100: at 100 the bar is hidden, and any lower value shows it again
            // with that value, so a later load after a finished one brings the bar back.
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load followed links itself instead of handing
                // them to another app.
                return false;
            }

        });
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        WebView.disablePlatformNotifications();
        super.onDestroy();
    }

}
