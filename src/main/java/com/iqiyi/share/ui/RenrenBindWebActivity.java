/*
 * Shows a web page in a WebView that binds an external social account, then reports the outcome
 * and closes. onCreate first clears web cookies. If a main auth token is already stored, it builds
 * the bind URL. If not, it starts a user-audit request, and onHttpRecvOK stores the returned
 * token, builds the URL and loads it, while an empty token or an error shows a failure toast and
 * finishes. After each page load, injected JavaScript passes the page body text to
 * TitleJavaScriptInterface, and checkReturnCode reads it as JSON and finishes with success or
 * failure according to its "code" field. httpParams is kept so onDestroy can mark a pending audit
 * request cancelled.
 */
package com.iqiyi.share.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UserAuditResponse;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.PhpTitleBar;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RenrenBindWebActivity extends BaseActivity implements HttpDataDelegate {
    private WebView mWebView;
    private PhpTitleBar mPhpTitleBar;
    /**
     * Set only by generateUrl, so it stays null until a token is available.
     */
    private String wapUrl;

    /**
     * Non-null only when onCreate had to start the audit request, so onDestroy touches it only in
     * that case.
     */
    private HttpDataParam httpParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首先清理可能保留的cookie
        SnsController.clearWebCookie(RenrenBindWebActivity.this);
        setContentView(R.layout.activity_php);
        mWebView = (WebView) findViewById(R.id.php_webview);
        mPhpTitleBar = (PhpTitleBar) findViewById(R.id.php_titlebar);
        mPhpTitleBar.setTitle(getString(R.string.bindrenren_title));

        mPhpTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports RESULT_CANCELED and refreshes the SNS list before
                // closing.
                setResult(RESULT_CANCELED);
                SnsUtil.justNotifySnsList();
                RenrenBindWebActivity.this.finish();
            }
        });

        GlobalSetting instance = GlobalSettingObservable.getInstance().getData();
        String authToken = instance.getMainAuthToken();
        // A null or empty token defers page loading to onHttpRecvOK, which calls generateUrl and
        // loadUrl once the audit request returns a token.
        if (TextUtils.isEmpty(authToken)) {
            QLog.p("dev，要请求authToken");

            // 针对[人人网绑定]申请authToken
            httpParams = DataRequest.getUserAudit();
            TaskManager.startDataRequest(httpParams, this);
        } else {
            generateUrl();
        }

        // Paired with disablePlatformNotifications in onDestroy.
        WebView.enablePlatformNotifications();

        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts reach this object under the global name "title", which is the name the
        // script injected in onPageFinished calls.
        mWebView.addJavascriptInterface(new TitleJavaScriptInterface(), "title");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Load progress drives the title bar; the HTTP callbacks below set it to 100 to
                // end the indicator for the audit request.
                mPhpTitleBar.updateProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // This sends the whole body text, not the document title, so a bind-result page
                // whose body is a JSON object ends the flow through checkReturnCode.
                mWebView.loadUrl("javascript:var varTitle = document.body.innerText;title.getTitle(varTitle);");
                super.onPageFinished(view, url);

                // Pages on the passport host are hidden; pressing back in onKeyDown makes the
                // WebView visible again.
                if (url.contains(DataRequest.PASSPORT_HOST)) {
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load of any page whose certificate fails to
                // verify.
                handler.cancel();
            }

        });

        mWebView.loadUrl(wapUrl);
    }

    private void generateUrl() {
        wapUrl = DataRequest.generateBindRenrenWebUrl();
    }

    @Override
    protected void onDestroy() {
        if (httpParams != null) {
            httpParams.setCancelled(true);
        }
        mWebView.destroy();
        WebView.disablePlatformNotifications();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back steps through WebView history and re-shows the view, which may be hidden on a
        // passport page; with no history it refreshes the SNS list and finishes without setting a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                QLog.p("WebView canGoBack");
                mWebView.setVisibility(View.VISIBLE);
                mWebView.goBack();
            } else {
                QLog.p("WebView canNot GoBack");
                SnsUtil.justNotifySnsList();
                this.finish();
            }
            // The back key is always consumed here, so the base class never sees it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    final class TitleJavaScriptInterface {

        @JavascriptInterface
        public void getTitle(final String title) {
            // WebView calls JavaScript-interface methods on a background thread, so parsing and
            // finish() are posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != title && title.length() > 0) {
                        if (checkReturnCode(title)) {
                            return;
                        }
                    }
                }
            });
        }
    }

    /** 判断人人网绑定是否成功或者失败 */
    private boolean checkReturnCode(String code) {
        // Returns true when the text is a JSON object with no "code" key or with a non-empty code.
        // It returns false for an empty code or non-JSON text, such as ordinary page text, which
        // throws JSONException and leaves the activity open.
        boolean shouldFinish = false;
        try {
            JSONObject jsonObj = new JSONObject(code);
            QLog.p("dev----In checkReturnCode(), 人人网绑定返回jsonObj = " + jsonObj);
            if (jsonObj != null && jsonObj.has("code")) {
                String retCode = jsonObj.getString("code");
                if (!TextUtils.isEmpty(retCode)) {
                    // Only "A00000" (any letter case) counts as success, which registers the bind
                    // with SNS id "4". Any other non-empty code, e.g. "E00001", is a failure; both
                    // paths toast and finish.
                    if (retCode.equalsIgnoreCase("A00000")) {
                        SnsController.addBindUpdateSnsList("4");
                        QLog.p("人人网绑定成功");
                        ToastUtil.ToastShort(getString(R.string.bind_success));
                        finish();
                    } else {
                        SnsUtil.justNotifySnsList();
                        ToastUtil.ToastShort(getString(R.string.bind_failed));
                        finish();
                    }
                    shouldFinish = true;
                }

            } else {
                shouldFinish = true;
            }
        } catch (final JSONException e) {

        }
        return shouldFinish;

    }

    @Override
    public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
        GlobalSetting instance = GlobalSettingObservable.getInstance().getData();
        // The only request this activity starts is the user-audit request, so the result is cast
        // to UserAuditResponse.
        UserAuditResponse response = (UserAuditResponse) result;
        String authToken = response.getAuthtoken();
        QLog.p("人人网调用户鉴权接口获取authToken OK, authToken=" + authToken);
        mPhpTitleBar.updateProgress(100);
        // A non-empty token is saved to the global setting, so a later launch takes the
        // generateUrl branch in onCreate directly.
        if (!TextUtils.isEmpty(authToken)) {
            // 更新gloabl setting
            GlobalSettingUtil.updateMainAuthToken(authToken);
            // 生成url
            generateUrl();
            // 加载Url
            mWebView.loadUrl(wapUrl);
        } else {
            // Without a token no bind URL can be built, so the flow ends as a failure.
            QLog.e("鉴权接口获取auth_token失败导致不能调绑定接口");
            ToastUtil.ToastShort(getString(R.string.bind_failed));
            SnsUtil.justNotifySnsList();
            finish();
        }

    }

    @Override
    public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
        // A request error ends the flow the same way as an empty token: failure toast, SNS list
        // refresh, finish.
        mPhpTitleBar.updateProgress(100);
        ToastUtil.ToastShort(getString(R.string.bind_failed));
        SnsUtil.justNotifySnsList();
        finish();

    }

    @Override
    public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
        // Cancellation only completes the progress bar and refreshes the list; it neither toasts
        // nor finishes.
        mPhpTitleBar.updateProgress(100);
        SnsUtil.justNotifySnsList();
    }
}
