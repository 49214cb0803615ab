/*
 * Startup screen that shows the full-cover layout and, when created, starts the app's background
 * work. It initialises and starts the upload manager, starts services and registers for push with
 * a key from TimeFormatter. It then fires a client IP request and a QoS init request, each
 * answered by its own callback object. While the screen is in front, a DelayedStartTask runs one
 * second after each resume on a handler owned by the activity.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.share.utils.DisplayUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.baidu.android.pushservice.PushManager;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.controller.net.qos.QosRequestFactory;
import com.iqiyi.share.controller.sns.ServiceStarter;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;

public class FullCoverActivity extends Activity
{
	/**
	 * Created along with the activity, so the handler uses the looper of the thread that builds
	 * the activity, and posted tasks run on that thread.
	 */
	private final Handler handler = new Handler();

	private void requestClientIp()
    {
        // A fresh RequestManager is made for each call, and the reply goes to an IpRequestCallback
        // that holds this activity.
        RequestManager requestSender = new RequestManager(this);
        HttpRequest request = FollowListController.createRequest(this);
        requestSender.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_IP, request, new IpRequestCallback(this));
    }

    /**
     * Sends the user init request only when LoginChecker has no user or the user's uid is empty. A
     * user with a non-empty uid causes no network call.
     */
    final void initUserIfNeeded()
    {
        LoginChecker loginChecker = LoginChecker.getInstance(getApplicationContext());
        UserInfo user = loginChecker.getUser();
        if (user == null || TextUtils.isEmpty(user.getUid()))
        {
            RequestManager requestSender = new RequestManager(this);
            HttpRequest userInitRequest = FollowListController.createRequest(this, 0);
            requestSender.sendRequest(DataRequestType.DATA_REQUEST_TYPE_INIT, userInitRequest, new InitRequestCallback(this));
        }
    }

    private void requestQosInit()
    {
        RequestManager requestSender = new RequestManager(this);
        HttpRequest request = QosRequestFactory.createRequest(this);
        requestSender.sendRequest(DataRequestType.DATA_REQUEST_TYPE_QOS_INIT, request, new QosInitCallback(this));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullcover);
		
		UploadManager.init(getApplicationContext());
		UploadManager.start();
		ServiceStarter.startServices();
		PushManager.startWork(getApplicationContext(), 0, TimeFormatter.getPushApiKey());
		requestClientIp();
		System.out.println("staus bar height: " + DisplayUtil.getStatusHeight(this));
		requestQosInit();
	}

	@Override
    protected void onResume()
    {
        super.onResume();
        // This is posted on every resume and removed in onPause, so each return to this screen
        // schedules the task again after 1000 ms.
        handler.postDelayed(new DelayedStartTask(this), 1000);
    }

	@Override
    protected void onPause()
    {
        // A null token removes every pending callback and message on this handler, so a
        // DelayedStartTask posted less than 1000 ms before leaving the screen never runs.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
