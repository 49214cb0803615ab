/*
 * Process-wide application object that seeds the shared observables from saved preferences, binds
 * the video processing service and relays the service's callbacks to the upload-state and
 * unread-count observables. onCreate installs the crash handler, loads the settings, starts and
 * binds the service, and registers the storage receiver. The network receiver and the login
 * observer are registered only once the service connects. The service reference is held in
 * videoService, which is null until the service connects and again after it disconnects, and
 * callers read it through getService. Login changes reported to updateUserLogin are forwarded to
 * ServiceUtil, and runOnUIThread posts work to a Handler created along with the application.
 */
package com.iqiyi.share.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.iqiyi.share.controller.http.OpenUDID;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.PhoneBindObservable;
import com.iqiyi.share.controller.observer.observable.PrivacySettingObservable;
import com.iqiyi.share.controller.observer.observable.PushSettingObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UploadStateObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.LoginOperationCode;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.PhoneBindState;
import com.iqiyi.share.model.PrivacySetting;
import com.iqiyi.share.model.PushSetting;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.service.IPPQServiceCallback;
import com.iqiyi.share.system.service.IVideoProcessService;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class Application extends android.app.Application implements UserLoginObserver {
    /**
     * Set by the constructor, so getInstance returns this object as soon as the framework creates
     * it, before onCreate runs.
     */
    private static Application instance = null;
    private ExternalStorageReceiver sdCardReceiver;
    private CrashHandler crashHandler;
    private NetStatuesReceiver netStatuesReceiver;
    
    public static Application getInstance() {
        return instance;
    }

    /**
     * The framework builds one Application per process, and storing it here is what getInstance
     * and the service connection's observer registration read.
     */
    public Application() {
        super();
        instance = this;
    }

    public Context getAppContext() {
        // The base context is attached by the framework after construction. Called from the
        // constructor this returns null, but by onCreate it is set.
        return instance.getBaseContext();
    }

    /* 系統共用資訊，通常是在這邊宣告初始化 */
    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("PPQ channel_id = 12");

        OpenUDID.sync(getAppContext()); // 為獲取UDID而初始化
        crashHandler = new CrashHandler();
        // Installed first, so a crash thrown while the settings load or the service starts below
        // is already caught and reported.
        crashHandler.Init(getApplicationContext());

        // data model and so on
        initGlobalSettingValues();

        // service
        startService(new Intent(IVideoProcessService.class.getName()).setPackage(getPackageName()));
        // Both intents use the interface's class name as their action, so the service must be
        // reachable by that action; the package makes them explicit, as Android 5.0+ requires.
        // Starting it keeps it alive apart from this binding, and BIND_AUTO_CREATE creates it if
        // it is not running.
        bindService(new Intent(IVideoProcessService.class.getName()).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);

        // Only the storage receiver is registered here; the network receiver is registered later,
        // in onServiceConnected.
        registerSdCardReceiver();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so these releases cannot be relied on to run.
        super.onTerminate();

        // --- 解注冊sd卡監聽器 ---
        unRegisterSdCardReceiver();

        unRegisterNetReceiver();

        // Undoes the registerObserver call made in onServiceConnected.
        UserLoginObservable.getInstance().removeObserver(this);

        // Undoes the bindService in onCreate; the started service itself is not stopped here.
        unbindService(mConnection);
    }

    /**
     * 调试（测试）模式：应用目录下有日志开关文件 iqiyi.log 时为 true，此时不上报页面统计
     */
    public boolean isDebug() {
        return QLog.DEBUG;
    }

    /**
     * 应用以可调试方式构建（清单的 android:debuggable）
     */
    public boolean isDebuggable() {
        // Tests one bit of the flags mask. If flags holds FLAG_DEBUGGABLE among other bits, the
        // AND keeps that bit and the result is true; otherwise the AND gives 0 and the result is
        // false.
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 应用是否第一次运行（欢迎页还没有走完，见 SPGlobalSettingUtil.isFirstInstall）
     */
    public boolean isFirstLaunch() {
        return SPGlobalSettingUtil.isFirstInstall();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*
     * ################# My define functions #################
     */
    private void initGlobalSettingValues() {
        // ------------------------------------------- UserLogin -------------------------------------------
        UserLoginModel mUserLoginModel = new UserLoginModel();
        // The login state comes only from saved preferences. User info is loaded only when logged
        // in, so a logged-out model carries no BaseUserInfoModel.
        boolean isLogined = SPUserUtil.isMainUserLogined();
        mUserLoginModel.setLogin(isLogined);
        if (isLogined) {
            BaseUserInfoModel mBaseUserInfoModel = SPUserUtil.getMainBaseUserInfo();
            mUserLoginModel.setBaseUserInfoModel(mBaseUserInfoModel);
            mUserLoginModel.setLoginOperationCode(LoginOperationCode.LOGIN); // 登录状态为LoginOperationCode.LOGIN
        }
        else {
            mUserLoginModel.setLoginOperationCode(LoginOperationCode.LOGOUT); // 登出状态设置为LoginOperationCode.LOGOUT
        }
        // Published before onServiceConnected registers this object as a login observer, so this
        // initial value does not reach updateUserLogin.
        UserLoginObservable.getInstance().setData(mUserLoginModel);

        // ------------------------------------------- PhoneBind -------------------------------------------
        PhoneBindState mPhoneBindState = new PhoneBindState();
        boolean isPhoneBinded = SPUserUtil.isMainPhoneBinded();
        mPhoneBindState.setPhoneBinded(isPhoneBinded);
        String phoneNumber = SPUserUtil.getMainPhoneNumber();
        mPhoneBindState.setPhoneNumber(phoneNumber);
        // Like every block in this method, a new model is built from preferences and handed over
        // whole with setData.
        PhoneBindObservable.getInstance().setData(mPhoneBindState);

        // ------------------------------------------- SnsBind -------------------------------------------
        SnsBindInfoModel mSnsBindInfoModel = new SnsBindInfoModel();
        mSnsBindInfoModel.setSnsList(SPUserUtil.getSnsList());

        // <-------------------- sina_start
        mSnsBindInfoModel.setSinaBinded(SPUserUtil.isMainUserSinaBinded());
        mSnsBindInfoModel.setSinaUserNick(SPUserUtil.getMainUserSinaNick());
        // <-------------------- sina_end

        // <-------------------- QQ_start
        mSnsBindInfoModel.setQQBinded(SPUserUtil.isMainUserQQBinded());
        mSnsBindInfoModel.setQqUserNick(SPUserUtil.getMainUserQQNick());
        // <-------------------- QQ_end

        // <-------------------- renren_start
        mSnsBindInfoModel.setRenrenBinded(SPUserUtil.isMainUserRenrenBinded());
        mSnsBindInfoModel.setRenrenUserNick(SPUserUtil.getMainUserRenrenNick());
        // <-------------------- renren_end

        SnsBindObservable.getInstance().setData(mSnsBindInfoModel);

        // ------------------------------------------- PrivacySetting -------------------------------------------
        PrivacySetting mPrivacySetting = new PrivacySetting();
        boolean isMakeFreindLimit = SPUserUtil.isMakeFreindLimit();
        mPrivacySetting.setMakeFreindLimit(isMakeFreindLimit);
        boolean isRecentVideoEnable = SPUserUtil.isRecentVideoEnable();
        mPrivacySetting.setRecentVideoEnable(isRecentVideoEnable);
        PrivacySettingObservable.getInstance().setData(mPrivacySetting);

        // ------------------------------------------- PushSetting -------------------------------------------
        PushSetting mPushSetting = new PushSetting();
        boolean isPushEnable = SPUserUtil.isPushEnable();
        mPushSetting.setPushEnable(isPushEnable);
        boolean isPushTimeLimit = SPUserUtil.isPushTimeLimit();
        mPushSetting.setPushTimeLimit(isPushTimeLimit);
        PushSettingObservable.getInstance().setData(mPushSetting);
        
        // -------------------------------------------------------------------------------------------------
        GlobalSetting settings = new GlobalSetting();
        // main record mode
        int recordMode = SPGlobalSettingUtil.getRecordMode();
        settings.setMainRecordMode(recordMode);
        // main authToken and authCookie
        String mainAuthToken = SPUserUtil.getMainUserAuthToken();
        settings.setMainAuthToken(mainAuthToken);
        String mainAuthCookie = SPUserUtil.getMainUserAuthCookie();
        settings.setMainAuthCookie(mainAuthCookie);
        // only wifi to upload and play
        boolean isOnlyWifiUpload = SPGlobalSettingUtil.isOnlyWifiUpload();
        settings.setOnlyWifiUpload(isOnlyWifiUpload);
        boolean isOnlyWifiPlay = SPGlobalSettingUtil.isOnlyWifiPlay();
        settings.setOnlyWifiPlay(isOnlyWifiPlay);
        // 正在上传的数量
        int uploadingCount = 0;
        // When this runs from onCreate, the field is still null because bindService is only called
        // afterwards. The count therefore starts at 0 and is set again in onServiceConnected.
        if (videoService != null) {
            try {
                uploadingCount = videoService.getUploadingCount();
            }
            catch (RemoteException e) {
                // A failed remote call leaves the count at 0.
                e.printStackTrace();
            }
        }
        settings.setUploadCount(uploadingCount);
        boolean userProtocolstate = SPUserUtil.isUserProtocolReaded();
        settings.setUserProtocolState(userProtocolstate);
        
        GlobalSettingObservable.getInstance().setData(settings);
    }
    
    private void registerSdCardReceiver() {
        // Any earlier receiver is unregistered first, so repeated calls never leave two receivers
        // registered.
        if (sdCardReceiver != null) {
            unregisterReceiver(sdCardReceiver);
            sdCardReceiver = null;
        }
        sdCardReceiver = new ExternalStorageReceiver();
        registerReceiver(sdCardReceiver, sdCardReceiver.getFilter());
    }

    private void unRegisterSdCardReceiver() {
        // Clearing the field makes a second call do nothing instead of unregistering the same
        // receiver twice.
        if (sdCardReceiver != null) {
            unregisterReceiver(sdCardReceiver);
            sdCardReceiver = null;
        }
    }
    
    private void initAndRegisterNetReceiver() {
        // Uses the same replace-then-register step as registerSdCardReceiver. This matters because
        // onServiceConnected, which calls this method, runs again on each new connection.
        if (netStatuesReceiver != null) {
            unregisterReceiver(netStatuesReceiver);
            netStatuesReceiver = null;
        }
        netStatuesReceiver = new NetStatuesReceiver();
        // The receiver is initialized with the base context before it is registered for
        // broadcasts.
        netStatuesReceiver.initialize(getBaseContext());
        registerReceiver(netStatuesReceiver, netStatuesReceiver.getFilter());
    }
    
    private void unRegisterNetReceiver() {
        if (netStatuesReceiver != null) {
            unregisterReceiver(netStatuesReceiver);
            netStatuesReceiver = null;
        }

    }

    public void updateApp(String appUrl, final String releaseNotes, final String versionCode) {
    }

    public void runOnUIThread(Runnable r) {
        // Runs r on the thread that created handler. The Application is constructed on the main
        // thread, so r runs there.
        handler.post(r);
    }
    
    public void runOnUIThreadDelay(Runnable r,long delayMillis) {
        // Works the same way, but runs r after delayMillis milliseconds.
        handler.postDelayed(r, delayMillis);
    }
    
    /**
     * The only message code that handleMessage acts on; any other what value is ignored.
     */
    private final int MSG_UPDATE_PROGRESS = 100;
    
    /**
     * Created during field initialization on the main thread, so this no-argument Handler binds to
     * the main Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // msg.obj must be a String holding a serialized UploadItem. A wrong type or a
                // failed decode throws and is printed, and observers get no progress for that
                // message.
                String serString = (String) msg.obj;
                try {
                    UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serString);
                    QLog.p("Application onUploadingProgress " + model.getTotalPercent());
                    UploadStateObservable.getInstance().onUploadingProgress(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * ################# video service module
     */
    private IVideoProcessService videoService = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            QLog.p("allen service connected");
            // asInterface returns the local object when the service runs in this process and a
            // proxy otherwise.
            videoService = IVideoProcessService.Stub.asInterface(service);
            // Registered only at this point, so login changes reach updateUserLogin once
            // videoService has been set.
            UserLoginObservable.getInstance().registerObserver(instance);

            // Hands ServiceUtil the same reference, which is released again in
            // onServiceDisconnected.
            ServiceUtil.bindService(videoService);

            try {
                // The callback is registered before uploads restart below, so their start and
                // progress events reach the observables.
                videoService.registerCallback(mCallback);

                // 根据网络情况和仅wifi上传设置，决定是否恢复未完成的上传
                NetStatuesReceiver.NetStatues ns = NetStatuesReceiver.getNetStatues();
                GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
                boolean isOnlyWifiEnable = settings.isOnlyWifiUpload();
                
                // The count from the service replaces the 0 that initGlobalSettingValues set when
                // no service was bound.
                int count = videoService.getUploadingCount();
                settings.setUploadCount(count);
                // && binds tighter than ||, so this reads WIFI || (MOBILE && !onlyWifi). On Wi-Fi,
                // uploads resume. On mobile, they resume only when the only-Wi-Fi setting is off.
                // In any other state, none resume. Example: MOBILE with only-Wi-Fi on gives false
                // || (true && false), so nothing restarts.
                if (ns == NetStatuesReceiver.NetStatues.WIFI || ns == NetStatuesReceiver.NetStatues.MOBILE && isOnlyWifiEnable == false) {
                    videoService.restartAllRemainTasks();
                }
                
                // Republishing the changed settings object lets observers see the new upload
                // count.
                GlobalSettingObservable.getInstance().setData(settings);
                
                // A RemoteException from any call above jumps past this line, and the network
                // receiver is then not registered.
                initAndRegisterNetReceiver();
            }
            catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            try {
                // Any RemoteException here is ignored, and cleanup continues.
                videoService.unregisterCallback(mCallback);
            }
            catch (RemoteException e) {
            }
            
            ServiceUtil.unBindService();
            // From here on, getService returns null until the next connection.
            videoService = null;
        }
    };

    /**
     * Receives events from the service. Each upload method decodes a serialized UploadItem string
     * and forwards it to UploadStateObservable; if decoding fails, the exception is printed and
     * the event is dropped. These methods run on the thread the service calls from, which is a
     * binder thread when the service lives in another process, not the main thread.
     */
    private final IPPQServiceCallback.Stub mCallback = new IPPQServiceCallback.Stub() {

        @Override
        public void onPauseUpload(String serModel) throws RemoteException {
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onPauseUpload(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeleteUpload(String serModel) throws RemoteException {
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onDeleteUpload(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorUpload(String serModel) throws RemoteException {
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onErrorUpload(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }

        @Override
        public void onStartUpload(String serModel) throws RemoteException {
            
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onStartUpload(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }

        @Override
        public void onFinishUpload(String serModel) throws RemoteException {
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onFinishUpload(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadingProgress(String serModel) throws RemoteException {
            try {
                UploadItem model = (UploadItem) FileUtil.getObjectFromSerString(serModel);
                UploadStateObservable.getInstance().onUploadingProgress(model);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void UpdateUnreadMessageCount(UnReadMessageCount model) throws RemoteException {
            // The count arrives as a model object rather than a serialized string, so it is
            // published directly without decoding.
            UnReadMessageCountObservable.getInstance().setData(model);
        }

        @Override
        public void TestValue(int value) throws RemoteException {
        }
    };

    public IVideoProcessService getService() {
        // Returns videoService as it is: null before the service connects and after it
        // disconnects, so callers must check for null.
        return videoService != null ? videoService : null;
    }

    @Override
    public void updateUserLogin(UserLoginModel mUserLoginModel) {
        // Only the LOGOUT and LOGIN codes act; any other code is ignored.
        LoginOperationCode code = mUserLoginModel.getLoginOperationCode();
        if (code == LoginOperationCode.LOGOUT) {
            ServiceUtil.UserLogOff();
            
            // A new UnReadMessageCount with default fields replaces the count once the user logs
            // out.
            UnReadMessageCount messageCount = new UnReadMessageCount();
            UnReadMessageCountObservable.getInstance().setData(messageCount);
        }
        else if (code == LoginOperationCode.LOGIN) {
            // Expects a LOGIN model to carry a BaseUserInfoModel, as initGlobalSettingValues sets
            // it for that case; a LOGIN model without one throws here.
            String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
            ServiceUtil.UserLogin(userId);
        }
    }
}
