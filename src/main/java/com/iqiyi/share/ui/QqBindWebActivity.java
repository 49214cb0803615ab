/*
 * Runs a passport bind flow inside a WebView and turns the page's JSON reply into a bind call.
 * When no main auth token is stored, a user-audit request runs first, and its success handler
 * saves the token, builds the page URL and loads it. After each page load, injected script passes
 * the page body text to TitleJavaScriptInterface, which hands it to checkReturnCode on the UI
 * thread, but only for pages on the passport host. A success payload becomes an
 * SnsBaseUserInfoModel sent through SnsController, whose bind callbacks close the wait dialog, set
 * the result and finish. Audit failures and other reply codes show a toast, refresh the SNS list
 * and finish.
 */
package com.iqiyi.share.ui;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.sns.SnsBindDelegate;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBaseUserInfoModel;
import com.iqiyi.share.model.UserAuditResponse;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.PhpTitleBar;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QqBindWebActivity extends BaseActivity implements
        HttpDataDelegate, SnsBindDelegate {
    /**
     * Filled from the passport JSON in checkReturnCode and handed to SnsController; it stays null
     * until a complete success payload arrives.
     */
    SnsBaseUserInfoModel mSnsBaseUserInfoModel;

    private WebView mWebView;
    private PhpTitleBar mPhpTitleBar;
    /**
     * Set only when the audit request is started, so onDestroy can flag it as cancelled.
     */
    private HttpDataParam httpParams;
    private CustomDialog waitDialog = null;

    /**
     * Built by generateUrl, which runs only once a main auth token is stored or has just been
     * received.
     */
    private String wapUrl;

    public QqBindWebActivity() {
        super();
        mSnsBaseUserInfoModel = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_php);

        mPhpTitleBar = (PhpTitleBar) findViewById(R.id.php_titlebar);
        mWebView = (WebView) findViewById(R.id.php_webview);

        mPhpTitleBar.setTitle("绑定QQ账号");
        mPhpTitleBar.getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving through the title bar reports RESULT_CANCELED and refreshes the
                        // SNS list before closing.
                        setResult(RESULT_CANCELED);
                        SnsUtil.justNotifySnsList();
                        finish();
                    }
                });

        GlobalSetting settings = GlobalSettingObservable.getInstance()
                .getData();
        String authToken = settings.getMainAuthToken();

        if (TextUtils.isEmpty(authToken)) {
            QLog.p("dev\uff0c\u8981\u8bf7\u6c42authToken");

            httpParams = DataRequest.getUserAudit();
            TaskManager.startDataRequest(httpParams, this);
        } else {
            generateUrl();
        }

        // Paired with disablePlatformNotifications in onDestroy.
        WebView.enablePlatformNotifications();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // The page body text is handed back through this bridge and parsed as JSON
        mWebView.addJavascriptInterface(new TitleJavaScriptInterface(),
                "title");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mPhpTitleBar.updateProgress(progress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs after every page load, so the bridge named title receives the body text of
                // each page, including pages off the passport host; TitleJavaScriptInterface
                // filters those out by host.
                mWebView.loadUrl("javascript:var "
                        + "varTitle = document.body.innerText;title"
                        + ".getTitle("
                        + "varTitle);");

                super.onPageFinished(view, url);
                // Pages on the passport host are hidden once loaded; onKeyDown makes the view
                // visible again when going back.
                if (url.contains(DataRequest.PASSPORT_HOST)) {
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
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        mWebView.loadUrl(wapUrl);
    }

    private void generateUrl() {
        wapUrl = DataRequest.generatePassportBindQQWebUrl();
    }

    @Override
    protected void onDestroy() {
        // Flags the audit request as cancelled, if one was started, before the WebView is
        // destroyed.
        if (httpParams != null) {
            httpParams.setCancelled(true);
        }
        mWebView.destroy();
        WebView.disablePlatformNotifications();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _return = true;
        // Back walks the WebView history first and closes the screen only when there is no page to
        // return to, refreshing the SNS list before it does; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                QLog.p("WebView canGoBack");
                mWebView.setVisibility(View.VISIBLE);
                mWebView.goBack();
            } else {
                QLog.p("WebView canNot GoBack");
                SnsUtil.justNotifySnsList();
                finish();
            }
        } else {
            _return = super.onKeyDown(keyCode, event);
        }
        return _return;
    }

    final class TitleJavaScriptInterface {

        @JavascriptInterface
        public void getTitle(final String title) {

            // Bridge calls do not arrive on the UI thread, so the WebView URL check and any UI
            // work are posted to it.
            QqBindWebActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!isPassportPage(mWebView.getUrl())) {
                        return;
                    }

                    if (title != null && title.length() > 0) {
                        if (checkReturnCode(title)) {
                            return;
                        } else {
                            return;
                        }
                    }

                }
            });

        }

    }

    /**
     * Compares hosts case-insensitively. If PASSPORT_HOST parses without a host, for example a
     * value with no scheme such as "host/path", the text before the first slash is used instead,
     * giving "host"; an empty or null page URL is never a passport page.
     */
    private boolean isPassportPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String passportHost = Uri.parse(DataRequest.PASSPORT_HOST).getHost();
        if (passportHost == null) {
            passportHost = DataRequest.PASSPORT_HOST;
            int slash = passportHost.indexOf('/');
            if (slash >= 0) {
                passportHost = passportHost.substring(0, slash);
            }
        }
        return host != null && host.equalsIgnoreCase(passportHost);
    }

    /**
     * Returns true only when code equals A00000 and a data object is present, whether or not all
     * four fields are there; the bind starts only when ouid, expires_in, ouname and access_token
     * all exist. Malformed JSON, a missing or empty code, or a missing data object return false
     * and leave the screen open.
     */
    private boolean checkReturnCode(final String source) {
        try {
            JSONObject jsonObj = new JSONObject(source);

            if (jsonObj != null && jsonObj.has("code")) {

                String code = jsonObj.getString("code");

                if (!TextUtils.isEmpty(code)) {
                    if (code.equalsIgnoreCase("A00000")) {
                        if (jsonObj.has("data")) {
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            if (dataObj.has("ouid")
                                    && dataObj.has("expires_in")
                                    && dataObj.has("ouname")
                                    && dataObj.has("access_token")) {

                                String uid = dataObj.getString("ouid");
                                String token = dataObj
                                        .getString("access_token");
                                String expires_in = dataObj
                                        .getString("expires_in");
                                String ouname = dataObj.getString("ouname");

                                mSnsBaseUserInfoModel = new SnsBaseUserInfoModel();
                                mSnsBaseUserInfoModel.setaToken(token);
                                mSnsBaseUserInfoModel.setOuid(uid);
                                mSnsBaseUserInfoModel.setExpire(expires_in);
                                mSnsBaseUserInfoModel.setOuname(ouname);

                                QLog.p("打印一下封装的第三方用户信息,mSnsBaseUserInfoModel="
                                        + mSnsBaseUserInfoModel.toString());

                                SnsController mSnsController = new SnsController();
                                mSnsController.setSnsBindDelegate(this);
                                // The wait dialog opens before the bind request and is closed by
                                // each of onBindOK, onBindError and onBindCancelled.
                                showWaitDialog();
                                mSnsController.getBaseUserInfoModelBySnsBind(
                                        mSnsBaseUserInfoModel, "2");
                            }

                            return true;
                        }
                    } else {
                        // Any other non-empty code is logged and ends the flow with a failure
                        // toast, an SNS list refresh and a closed screen.
                        QLog.e("code=" + code);
                        SnsUtil.justNotifySnsList();
                        ToastUtil.ToastShort("绑定失败");
                        finish();
                    }
                }
            }

        } catch (JSONException e) {

        }

        return false;

    }

    /**
     * Creates the non-cancelable dialog once and reuses it on later calls.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new CustomDialog.Builder(this).setProgressBar(
                    R.string.bind_processing).create();
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
    }

    private void dismissWaitDialog() {
        waitDialog.dismiss();
    }

    @Override
    public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
        // The user audit is the only request this activity starts with itself as delegate, which
        // is why the result is cast to UserAuditResponse.
        UserAuditResponse response = (UserAuditResponse) result;

        String authToken = response.getAuthtoken();

        // Fills the progress bar, since the audit stage is over whatever its outcome.
        mPhpTitleBar.updateProgress(100);
        if (!TextUtils.isEmpty(authToken)) {
            // Stores the token globally, then builds the bind URL and loads it.
            GlobalSettingUtil.updateMainAuthToken(authToken);
            generateUrl();
            mWebView.loadUrl(wapUrl);
        } else {
            ToastUtil.ToastShort(getString(R.string.bind_failed));
            SnsUtil.justNotifySnsList();
            finish();
        }
    }

    @Override
    public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg,
            Object extraInfo) {
        mPhpTitleBar.updateProgress(100);

        ToastUtil.ToastShort(getString(R.string.bind_failed));
        SnsUtil.justNotifySnsList();
        finish();
    }

    @Override
    public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
        // A cancelled audit refreshes the SNS list but leaves the screen open without loading a
        // page.
        mPhpTitleBar.updateProgress(100);
        SnsUtil.justNotifySnsList();
    }

    @Override
    public void onBindOK(String source, Object extraInfo) {
        QLog.p("绑定成功, source=" + source);
        ToastUtil.ToastShort(QqBindWebActivity.this, R.string.bind_success);
        dismissWaitDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindError(String errorMsg, Object extraInfo) {
        QLog.p("绑定失败");
        ToastUtil.ToastShort(QqBindWebActivity.this, R.string.bind_failed);
        dismissWaitDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindCancelled(Object extraInfo) {
        QLog.p("绑定取消onBindCancelled");
        dismissWaitDialog();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBindRequestSnsServerMore() {
    }

    @Override
    public void onBindSnsServerOK() {
    }
}
