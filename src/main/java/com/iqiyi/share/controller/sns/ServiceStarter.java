/*
 * Starts the background service through an intent kept inside this app's package, and lazily
 * builds one shared Weibo share API from the application context.
 */
package com.iqiyi.share.controller.sns;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.service.IVideoProcessService;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 启动时开始后台服务，并提供新浪微博分享的接口。
 */
public class ServiceStarter {

	/** 新浪微博开放平台分配的 app key（同 SinaController，未配置） */
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/**
	 * Built on the first getWeiboApi call and reused afterwards.
	 */
	private static IWeiboShareAPI weiboApi;

	private ServiceStarter() {
	}

	/**
	 * 启动后台服务（VideoProcessService：检查新消息、处理视频）；已在运行时不做什么
	 */
	public static void startServices() {
		Context context = Application.getInstance();
		// The action is the service interface's class name, and setPackage keeps the intent inside
		// this app.
		context.startService(new Intent(IVideoProcessService.class.getName()).setPackage(context.getPackageName()));
	}

	/**
	 * 新浪微博分享的接口（只建立一次）
	 */
	public static synchronized IWeiboShareAPI getWeiboApi() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (weiboApi == null) {
			weiboApi = WeiboShareSDK.createWeiboAPI(Application.getInstance(), SINA_APP_KEY);
		}
		return weiboApi;
	}
}
