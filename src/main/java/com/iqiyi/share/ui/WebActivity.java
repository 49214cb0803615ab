package com.iqiyi.share.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.controllers.RequestError;
import com.iqiyi.share.controller.controllers.RequestHandle;
import com.iqiyi.share.controller.controllers.callbacks.ResponseCallback;
import com.iqiyi.share.controller.controllers.requests.RequestTask;
import com.iqiyi.share.model.ShareResult;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ShareLoader;
import com.iqiyi.share.system.ShareUtils;
import com.iqiyi.share.widgets.ShareNotifier;
import com.iqiyi.share.widgets.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements ResponseCallback {
    /**
     * Set only when onCreate has to fetch a token; onDestroy uses it to mark that request
     * canceled.
     */
    private RequestTask requestTask;
    private String url;
    WebView webView;
    ProgressBar progressBar;
    String userName;

    private void resolveUrl(String token) {
        this.url = ShareUtils.buildWebUrl(token);
    }

    /**
     * Returns true only for JSON that has both code and data with code A00000; for example
     * {"code":"A00000","data":{"ouname":"u"}} stores u and marks the account bound. Any other
     * non-empty code shows the bind error toast, finishes and returns false. Missing keys, an
     * empty code, malformed JSON or a data object without ouname return false silently.
     */
    final boolean handleBindResult(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code") && jsonObject.has("data")) {
                String code = jsonObject.getString("code");
                if (!TextUtils.isEmpty(code)) {
                    // "A00000" marks a successful bind
                    if ("A00000".equals(code)) {
                        userName = jsonObject.getJSONObject("data").getString("ouname");
                        // An empty name still reaches the true return below, so the caller
                        // finishes without the bound flag being set here.
                        if (!TextUtils.isEmpty(userName)) {
                            ShareNotifier.setBound(true, userName);
                        }
                    } else {
                        ToastHelper.show(getString(R.string.http_error_bindsina));
                        finish();
                        return false;
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    @Override
    public void onError(RequestHandle h, RequestError e, String code, Object softData) {
        progressBar.setVisibility(View.GONE);
        ToastHelper.show(getString(R.string.http_error_bindsina));
        finish();
    }

    @Override
    public void onFinish(RequestHandle h, Object softData) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(RequestHandle h, Object response, Object softData) {
        UserInfo userInfo = UserSession.getInstance().getCurrentUser();
        // The cast relies on the request from ShareUtils.createTokenRequest answering with a
        // ShareResult.
        ShareResult shareResult = (ShareResult) response;
        String result = shareResult.getToken();
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(result)) {
            ShareNotifier.saveToken(result);
            String isfirst = shareResult.getIsFirst();
            // An isfirst value with no '1' in it, such as "0", clears an existing bound flag
            // before rebinding; "1", "10" or an empty value leave the flag as it is.
            if (!TextUtils.isEmpty(isfirst) && !isfirst.contains("1")) {
                if (userInfo.isBound()) {
                    ShareNotifier.setBound(false, null);
                }
            }
            resolveUrl(result);
            webView.loadUrl(url);
        } else {
            ToastHelper.show(getString(R.string.http_error_bindsina));
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled" })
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

        webView = (WebView) this.findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);

        UserInfo user = UserSession.getInstance().getCurrentUser();
        String result = user.getToken();
        if(TextUtils.isEmpty(result))
        {
            requestTask = ShareUtils.createTokenRequest();
            ShareLoader.load(requestTask, this);
        }else
        {
            resolveUrl(result);
        }

        WebView.enablePlatformNotifications();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Exposes TitleJavaScriptInterface to page scripts under the name title, which is how the
        // page reports its bind result.
        webView.addJavascriptInterface(new TitleJavaScriptInterface(this), "title");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);       
        webView.setWebChromeClient(new WebChromeClient(){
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

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ciws://"))
                {
                    setResult(RESULT_OK);
                    ShareNotifier.setBound(true,userName);
                    finish();
                    
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            
        });
        // Without a starting token the URL is not known yet; onSuccess loads it once the token
        // arrives.
        if(!TextUtils.isEmpty(result))
        {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (requestTask != null) {
            requestTask.setCanceled(true);
        }
        webView.destroy();
        WebView.disablePlatformNotifications();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, and only when there is none does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.setVisibility(View.VISIBLE);
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }else
        {
            return super.onKeyDown(keyCode, event);
        }

    }
}
