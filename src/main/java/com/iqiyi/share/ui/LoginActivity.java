/*
 * Signs a user in by one of four routes: account name and password, phone and password handed back
 * by the register screen, a QQ web login screen, or Sina authorization through SinaController,
 * which reports back through the SnsLoginDelegate callbacks. Every route ends by posting a message
 * to mHandler, whose cases show or remove the managed wait dialogs and run the success, failure or
 * cancel step. The user model of a pending login is held in mBaseUserInfoModel until
 * doLoginSuccess records it. After that the anonymous-video import runs, and doExit may open phone
 * binding before the screen finishes.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.PhoneBindObservable;
import com.iqiyi.share.controller.sns.SinaController;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.controller.sns.SnsLoginDelegate;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.LoginUserSetting;
import com.iqiyi.share.model.PhoneBindState;
import com.iqiyi.share.model.UserInfoModel;
import com.iqiyi.share.system.ActivityRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.LoginUserSettingUtil;
import com.iqiyi.share.utils.PhoneBindUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 登录Activity
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, SnsLoginDelegate {

    private final String TAG = "LoginActivity";
    // 等待type
    private final int DIALOG_WAITING_LOGIN = 500;
    /**
     * Dialog ids go to showDialog and removeDialog and are built in onCreateDialog. They share
     * numbers with the DEFINE_MSG_ codes below without clashing, because those travel only as
     * Message.what values.
     */
    private final int DIALOG_WAITING_IMPORT_VIDEO = 501;
    private final int DIALOG_WAITING_SNS_REQUEST_MORE_INFO = 502;
    
    // 自定义等待dialog
    private CustomDialog waitDialog = null;
    // 临时存放一般用户信息
    private BaseUserInfoModel mBaseUserInfoModel = null; 
    /**
     * Created in init and kept for the activity's life. It calls back into this activity as its
     * SnsLoginDelegate and is also handed activity results from onActivityResult.
     */
    private SinaController mSinaLoginController = null;

    // 控件定义
    private TitleBar mTitleBar;
    private EditText userNameText;
    private EditText passwordText;
    private Button loginBtn;
    private TextView lostPasswordText;
    private LinearLayout loginBySinaText;
    private LinearLayout loginByTencentText;

    // Activity result 返回码
    private final int REQUEST_CODE_REGISTER = 100;
    /**
     * Request code for QqLoginWebActivity; its RESULT_OK intent carries a BaseUserInfoModel under
     * login_base_user_info.
     */
    private final int REQUEST_CODE_QQ_LOGIN = 101;
    
    // 处理定义
    private final int DEFINE_MSG_LOGIN_SNS_SERVER_SUCCESS = 500;
    private final int DEFINE_MSG_LOGIN_SUCCESS = 501;
    private final int DEFINE_MSG_LOGIN_FAIL = 502;
    private final int DEFINE_MSG_LOGIN_CANCEL = 503;
    private final int DEFINE_MSG_WAIT_SINA_REQUEST_MORE_INFO = 504;
    /**
     * The handler is created while the activity is constructed, so its cases run on that thread's
     * looper. The callbacks below post here instead of handling dialogs and toasts themselves.
     * Each case maps one login event to a UI step: LOGIN_SNS_SERVER_SUCCESS only shows the login
     * wait dialog, while LOGIN_FAIL passes msg.obj on as the error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 新浪服务器返回成功
            case DEFINE_MSG_LOGIN_SNS_SERVER_SUCCESS:
                LoginActivity.this.showDialog(DIALOG_WAITING_LOGIN);
                break;
            // 登录成功
            case DEFINE_MSG_LOGIN_SUCCESS:
                doLoginSuccess();
                break;
            // 登录失败
            case DEFINE_MSG_LOGIN_FAIL:
                // Only onHttpRecvError of the account login puts text in msg.obj; every other
                // failure sender posts an empty message, so the default failure string is shown,
                // as it also is when errorMsg itself is null.
                if (msg.obj != null) {
                    LoginActivity.this.doLoginFail((String)msg.obj);
                } else {
                    LoginActivity.this.doLoginFail(null);
                }
                break;
            // 取消登录
            case DEFINE_MSG_LOGIN_CANCEL:
                LoginActivity.this.doLoginCancel();
                break;
            // 向新浪服务请求更多用户信息, 显示等待
            case DEFINE_MSG_WAIT_SINA_REQUEST_MORE_INFO:
                showDialog(DIALOG_WAITING_SNS_REQUEST_MORE_INFO);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        QLog.p("LoginActivity" + "onResume()");
        // Dismisses whichever wait dialog was built last, since waitDialog only points to the most
        // recent instance created in onCreateDialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTitleBar = (TitleBar)findViewById(R.id.login_titlebar);
        userNameText = (EditText)findViewById(R.id.login_username_text);
        passwordText = (EditText)findViewById(R.id.login_password_text);
        loginBtn = (Button)findViewById(R.id.login_try_to_login);
        lostPasswordText = (TextView)findViewById(R.id.login_lost_password);
        loginBySinaText = (LinearLayout)findViewById(R.id.login_by_sina_text);
        loginByTencentText = (LinearLayout)findViewById(R.id.login_by_tencent_text);
        loginBtn.setOnClickListener(this);
        lostPasswordText.setOnClickListener(this);
        loginBySinaText.setOnClickListener(this);
        loginByTencentText.setOnClickListener(this);
        // 初始化标题栏
        mTitleBar.setTitleView(getString(R.string.login_title), R.drawable.actionbar_cancel_bg,
                getString(R.string.register_title));
        mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegisterActivity();
            }
        });
        // Runs after the views and listeners are bound, so the Sina controller exists before any
        // click can reach it.
        this.init();
    }

    private void init() {
        mSinaLoginController = new SinaController();
        mSinaLoginController.setSnsLoginDelegate(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The local waitDialog shadows the field. Each wait case builds a non-cancelable progress
        // dialog, stores it in the field for onResume and returns it. The platform calls this once
        // per id until removeDialog discards that instance, so a showDialog after a removeDialog
        // builds a fresh one.
        Dialog waitDialog = null;
        switch (id) {
        // 登录等待
        case DIALOG_WAITING_LOGIN:
            this.waitDialog = new CustomDialog.Builder(LoginActivity.this).setProgressBar(
                    R.string.login_processing).create();
            this.waitDialog.setCancelable(false);
            waitDialog = this.waitDialog;
            break;
        // 登录成功, 导入匿名视频等待
        case DIALOG_WAITING_IMPORT_VIDEO:
            this.waitDialog = new CustomDialog.Builder(LoginActivity.this).setProgressBar(
                    R.string.login_video_importing).create();
            this.waitDialog.setCancelable(false);
            waitDialog = this.waitDialog;
            break;
        // 等新浪服务器返回用户信息等待
        case DIALOG_WAITING_SNS_REQUEST_MORE_INFO:
            this.waitDialog = new CustomDialog.Builder(LoginActivity.this).setProgressBar(
                    R.string.doing_sina_syn).create();
            this.waitDialog.setCancelable(false);
            waitDialog = this.waitDialog;
            break;
        default:
            // Unknown ids fall through to the platform default.
            waitDialog = super.onCreateDialog(id);
            break;
        }
        return waitDialog;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 爱奇艺账号登录
        case R.id.login_try_to_login:
            // 先判断用户名、密码是否合法，还有判断是否联网
            if (isInputValid() && isNetworkOK()) {
                // The wait dialog goes up before the request starts. Every reply then reaches
                // doLoginSuccess or doLoginFail, and both remove it.
                this.showDialog(DIALOG_WAITING_LOGIN);
                requestLoginByQiyi(this.userNameText.getText().toString(), this.passwordText
                        .getText().toString());
            }
            break;
        // 忘记密码
        case R.id.login_lost_password:
            if (isNetworkOK()) {
                Intent intent = new Intent(LoginActivity.this, PhpActivity.class);
                intent.putExtra("php_title", getString(R.string.getpwd_title));
                // The password-recovery page is opened in PhpActivity, with its title and address
                // passed as the php_title and php_url extras.
                intent.putExtra("php_url", DataRequest.USER_GET_PWD_URL);
                startActivity(intent);
            }
            break;
            // 新浪登录
        case R.id.login_by_sina_text:
            if (isNetworkOK()) {
                // Starts Sina authorization. Its outcome arrives later through the
                // SnsLoginDelegate methods at the end of this class, not as a return value.
                mSinaLoginController.requestAuthorize(this);
            }
            break;
        // QQ登录, 跳转到WebViewActivity处理
        case R.id.login_by_tencent_text:
            if (isNetworkOK()) {
               Intent intent = new Intent(LoginActivity.this, QqLoginWebActivity.class);
               // The QQ login runs in its own screen and comes back through onActivityResult with
               // REQUEST_CODE_QQ_LOGIN.
               startActivityForResult(intent, REQUEST_CODE_QQ_LOGIN);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 注册
        case REQUEST_CODE_REGISTER:
            if (resultCode == RESULT_OK && data != null) {
                QLog.p("在LoginActivity， 注册返回RESULT_OK");
                Bundle bundle = data.getExtras();
                String phone = bundle.getString("register_user_phone");
                String pwd = bundle.getString("register_password");
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                    // Phone and password from a finished registration log the user in at once. The
                    // message shows the login wait dialog, because this request starts here
                    // without passing through onClick. Both values must be non-empty; otherwise
                    // nothing happens and the user stays on this screen.
                    mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_SNS_SERVER_SUCCESS);
                    // 请求奇艺登录
                    requestLoginByQiyi(phone, pwd);
                }
            }
            break;
        // QQ登录
        case REQUEST_CODE_QQ_LOGIN:
            // A cancelled QQ login returns at once, so in this case neither super.onActivityResult
            // nor the Sina controller sees the result.
            if (resultCode == RESULT_CANCELED) {
                QLog.p("在LoginActivity， QQ登录返回RESULT_CANCELED");
                return;
            } else if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A null intent or a missing model is reported as a failure with the default
                    // text.
                    mBaseUserInfoModel = (BaseUserInfoModel)data.getExtras().get("login_base_user_info");
                    QLog.p("在LoginActivity，接收到QQ登录的啪啪奇用户信息" + mBaseUserInfoModel);
                    if (mBaseUserInfoModel != null) {
                        // 登录成功
                        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_SUCCESS);
                    } else {
                        // info异常, 登录失败
                        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_FAIL);
                    }
                } else {
                    // info为空, 登录失败
                    mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_FAIL);
                }
            } 
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every other result, including the register and QQ OK cases above, is also passed on to
        // the Sina controller.
        mSinaLoginController.handleActivityResult(requestCode, resultCode, data);
    }

    // 从登录页跳转到注册页面
    private void goToRegisterActivity() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        // The register screen opens in register mode. On success it returns phone and password,
        // which are handled under REQUEST_CODE_REGISTER.
        intent.putExtra("tel_activity_type", ActivityRequest.TEL_ACTIVITY_TYPE_KEY_REGISTER);
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }
    
    
    /*************************** 以下方法主要是一些辅助方法 ****************************/
    
    // 判断输入是否合法
    private boolean isInputValid() {
        // The name is checked first, so only one hint is shown: an empty name gives the name hint
        // even when the password is empty too. Text is not trimmed, so a name made only of spaces
        // passes.
        boolean valide = false;
        if (this.userNameText.getText().toString().length() <= 0) {
            ToastUtil.ToastShort(getString(R.string.login_username_tips));

        } else if (this.passwordText.getText().toString().length() <= 0) {
            ToastUtil.ToastShort(getString(R.string.login_password_hint));
        } else {
            valide = true;
        }
        return valide;
    }

    // 判断网络是否可用
    private boolean isNetworkOK() {
        boolean netOk = true;
        // Only the UNAVAILABLE state blocks; any other status counts as connected and shows no
        // toast.
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            ToastUtil.ToastShort(LoginActivity.this, R.string.http_error_nonet);
            netOk = false;
        }
        return netOk;
    }

    // 登录成功
    private void doLoginSuccess() {
        // Removing rather than dismissing drops the dialog instance, so the next showDialog of
        // this id builds a new one.
        removeDialog(DIALOG_WAITING_LOGIN);
        QLog.p("doLoginSuccess()");
        ToastUtil.ToastShort(LoginActivity.this, R.string.login_success_tips);
        
        // 更新登录状态
        SnsController.updateLoginState(true, mBaseUserInfoModel);
        // 从匿名用户获取视频数据, 并导入
        requestImportAnonymousVideo();
        // The stored model is cleared only after updateLoginState has used it. The import request
        // runs on its own and ends in doExit.
        mBaseUserInfoModel = null;
    }

    // 导入视频完成, 登录Activity结束
    private void doExit() {
        // 在导入视频数据后, 判断是否需要跳转绑定页面
        goToBindPhone();
        // goToBindPhone starts the bind screen while this activity is still alive. removeDialog
        // then drops the import wait dialog before the activity closes.
        removeDialog(DIALOG_WAITING_IMPORT_VIDEO);
        finish();
    }
    
    // 登录失败
    private void doLoginFail(String errMsg) {
        removeDialog(DIALOG_WAITING_LOGIN);
        QLog.p("doLoginFail()");
        // The pending model is dropped so no user from this attempt is left for doLoginSuccess.
        mBaseUserInfoModel = null;
        if (errMsg != null) {
            ToastUtil.ToastShort(errMsg);
        } else {
            ToastUtil.ToastShort(LoginActivity.this, R.string.login_fail_tips);
        }
    }
    
    // 人为取消登录
    private void doLoginCancel() {
        removeDialog(DIALOG_WAITING_LOGIN);
        QLog.p("doLoginCancel()");
        // A cancel only drops the wait dialog and the pending model; unlike a failure, it shows no
        // toast.
        mBaseUserInfoModel = null;
    }
    
    // 进入绑定手机页面
    private void goToBindPhone() {
        // Reads the current phone-bind state from PhoneBindObservable and opens the register
        // screen in bind-from-login mode only when no phone is bound.
        PhoneBindState mPhoneBindState = PhoneBindObservable.getInstance().getData();
        if (!mPhoneBindState.isPhoneBinded()) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("tel_activity_type", ActivityRequest.TEL_ACTIVITY_TYPE_KEY_BIND_FROM_LOGIN);
            startActivity(intent);
        }
    }
    
    /*************************** 以下方法主要是网络请求 ****************************/
    
    /**
     * Stores what a login reply carries besides the user itself: auth cookie, bound list, phone
     * binding and user settings (the SNS login of SnsController stores the same).
     */
    public static void saveLoginProfile(UserInfoModel mUserInfoModel) {
        // 处理auth cookie和全局配置信息
        GlobalSettingUtil.updateMainAuthCookie(mUserInfoModel.getAuthCookie());
        // 处理manager的sns信息, 并更新状态 
        SnsController.setProfileBySnsList(mUserInfoModel.getSnsList());
        // 处理关联的phone信息, 并更新状态
        String phoneNumber = mUserInfoModel.getPhone();
        // A null phone marks the account as unbound; any non-null value is stored as bound with
        // that number.
        if (phoneNumber == null) {
            PhoneBindUtil.updatePhoneProfile(false, null);
        } else {
            PhoneBindUtil.updatePhoneProfile(true, phoneNumber);
        }
        // 处理并更新用户个人设置信息
        LoginUserSetting loginUserSetting = mUserInfoModel.getLoginUserSetting();
        // When the reply has no settings, the stored cloud-video settings are left as they were.
        if (loginUserSetting != null) {
            LoginUserSettingUtil.updateMyCloudVideoVideoEnable(
                    loginUserSetting.getFileMode(), loginUserSetting.getVerifyMode());
        }
    }

    // 向奇艺服务器请求登录
    private void requestLoginByQiyi(String userName, String password) {
        HttpDataParam httpparam = DataRequest.postLoginByQiyi(userName, password);
        TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
            @Override
            public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
                // The reply is cast to UserInfoModel. The profile is saved before the success
                // message is posted, so the auth cookie, bound list and phone state are stored
                // before doLoginSuccess runs.
                UserInfoModel mUserInfoModel = (UserInfoModel) result;

                saveLoginProfile(mUserInfoModel);
                // 记录baseUserInfo信息, 在doLoginSuccess中更新登录状态
                mBaseUserInfoModel = mUserInfoModel.getBaseUserInfoModel();
                mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_SUCCESS);
                
            }

            @Override
            public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode errorCode, String errorMsg,
                    Object extraInfo) {
                // The server's errorMsg is sent as msg.obj so doLoginFail can show it instead of
                // the default text.
                QLog.d(TAG, "网络请求失败");
                // 处理网络请求失败
                mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_LOGIN_FAIL, errorMsg));
            }

            // A cancelled request is treated as a failure, not as a user cancel, so the default
            // failure toast appears.
            @Override
            public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
                // 处理请求取消
                mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_FAIL);
            }
        });
    }
    
    /**
     * 向后台服务器请求 "从匿名用户导入视频" 的数据
     */
    private void requestImportAnonymousVideo() {
        // The import wait dialog replaces the login one that doLoginSuccess has just removed. All
        // three outcomes call doExit, so a failed import still completes the login and closes the
        // screen.
        showDialog(DIALOG_WAITING_IMPORT_VIDEO);
        HttpDataParam httpparam = DataRequest.getAnonymousVideoList();
        TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {

            @Override
            public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
                QLog.p("从匿名用户导入视频数据成功");
                String authToken = SPUserUtil.getMainUserAuthToken();
                // 只记录是否拿到authToken, 不输出其内容
                QLog.p("在LoginActivity requestImportAnonymousVideo()请求响应后, SP拿到authToken="
                        + (authToken != null));
                doExit();
            }

            @Override
            public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode errorCode, String errorMsg,
                    Object extraInfo) {
                QLog.p("从匿名用户导入视频数据失败");
                doExit();
            }

            @Override
            public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
                QLog.p("从匿名用户导入视频数据失败");
                doExit();
           }
        });
    }

    /**********************以下代码主要是新浪登录OAuth接口**************************/
    @Override
    public void onLoginOK(BaseUserInfoModel mBaseUserInfoModel) {
        // The parameter shadows the field and is stored in it before success is posted;
        // doLoginSuccess then records it as the logged-in user.
        QLog.p("新浪登录成功");
        // sina登录时暂存
        this.mBaseUserInfoModel = mBaseUserInfoModel;
        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_SUCCESS);
    }

    @Override
    public void onLoginError(String errorMsg, Object extraInfo) {
        QLog.e("新浪登录失败！" + errorMsg);
        // The Sina error text is only logged; the user sees the default failure string.
        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_FAIL);
    }

    @Override
    public void onLoginCancelled(Object extraInfo) {
        QLog.p("新浪登录取消");
        // A Sina cancel goes to doLoginCancel, which shows no toast.
        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_CANCEL);
    }
    
    @Override
    public void onLoginRequestSnsServerMore() {
        // Shows the more-info wait dialog while the controller fetches further user data;
        // onLoginSnsServerOK removes it.
        QLog.p("向新浪服务器请求获取更多用户信息");
        // 开始等待请求
        mHandler.sendEmptyMessage(DEFINE_MSG_WAIT_SINA_REQUEST_MORE_INFO);
    }

    @Override
    public void onLoginSnsServerOK() {
        QLog.p("新浪服务器返回OK");
        // Called directly rather than through mHandler. It swaps the more-info dialog for the
        // login wait dialog, which stays up until a later success, failure or cancel message
        // removes it.
        removeDialog(DIALOG_WAITING_SNS_REQUEST_MORE_INFO);
        // 结束新浪后台请求等待
        mHandler.sendEmptyMessage(DEFINE_MSG_LOGIN_SNS_SERVER_SUCCESS);
    }
}
