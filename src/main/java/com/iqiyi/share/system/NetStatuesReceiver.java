/*
 * Tracks the device's connection type in one static field and publishes each new value to
 * NetStateObservable. initialize sets the field once from the ConnectivityManager. onReceive
 * repeats the same classification on every broadcast that matches getFilter, then restarts or
 * cancels remaining upload tasks through ServiceUtil according to the only-Wi-Fi upload setting.
 * Other classes read the latest value through getNetStatues.
 */
package com.iqiyi.share.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.NetStateObservable;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.utils.ServiceUtil;

public class NetStatuesReceiver extends BroadcastReceiver {
	/**
	 * Shared by every instance and read statically; it stays null until initialize or onReceive
	 * first runs, so a check such as TaskManager's != UNAVAILABLE lets requests through before
	 * then.
	 */
	private static NetStatues netStatues;
	
	/**
	 * Classifies the current network and publishes it, but unlike onReceive it never restarts or
	 * cancels tasks.
	 */
	public void initialize(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo allNetInfo = cm.getActiveNetworkInfo();
		// With no active network, each type is queried on its own. Mobile is tested first, so if
		// both report connected the result is MOBILE, and a network that is only connecting still
		// counts as available.
		if (allNetInfo == null) {
			//判断出每种网络是否可用
			if ((mobNetInfo != null)
					&& (mobNetInfo.isConnected() || mobNetInfo
							.isConnectedOrConnecting())) {
				//当前为移动网络并可用
				netStatues = NetStatues.MOBILE;
			} else if ((wifiNetInfo != null)
					&& (wifiNetInfo.isConnected() || wifiNetInfo
							.isConnectedOrConnecting())) {
				//当前为无线局域网并可用
				netStatues = NetStatues.WIFI;
			} else {
				netStatues = NetStatues.UNAVAILABLE;
			}
		} else if ((allNetInfo.isConnected() || allNetInfo
				.isConnectedOrConnecting())) {
			//若当前有可用网络
			if (allNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// The type of the active network decides, so the status is MOBILE only when mobile
				// is active. Any other connected active network, including one of neither type, is
				// reported as WIFI.
				netStatues = NetStatues.MOBILE;
			} else {
				netStatues = NetStatues.WIFI;
			}
		} else {
			//当前无可用网络
			netStatues = NetStatues.UNAVAILABLE;
		}
		NetStateObservable.getInstance().setData(netStatues);
	}
	
	/**
	 * Runs the same classification as initialize on each connectivity broadcast, then acts on
	 * remaining tasks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo allNetInfo = cm.getActiveNetworkInfo();
		if (allNetInfo == null) {
			//判断出每种网络是否可用
			if ((mobNetInfo != null)
					&& (mobNetInfo.isConnected() || mobNetInfo
							.isConnectedOrConnecting())) {
				//当前为移动网络并可用
				netStatues = NetStatues.MOBILE;
			} else if ((wifiNetInfo != null)
					&& (wifiNetInfo.isConnected() || wifiNetInfo
							.isConnectedOrConnecting())) {
				//当前为无线局域网并可用
				netStatues = NetStatues.WIFI;
			} else {
				netStatues = NetStatues.UNAVAILABLE;
			}
		} else if ((allNetInfo.isConnected() || allNetInfo
				.isConnectedOrConnecting())) {
			//若当前有可用网络
			if (allNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netStatues = NetStatues.MOBILE;
			} else {
				netStatues = NetStatues.WIFI;
			}
		} else {
			//当前无可用网络
			netStatues = NetStatues.UNAVAILABLE;
		}
		NetStateObservable.getInstance().setData(netStatues);
		
		GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
		// With no settings loaded, the status is still published but no task is restarted or
		// cancelled.
		if (settings != null) {
			boolean isOnlyWifiEnable = settings.isOnlyWifiUpload();
			// UNAVAILABLE matches neither branch, so losing the network leaves tasks untouched
			// here.
			if (netStatues == NetStatues.WIFI) {
				//恢复未完成的任务
				ServiceUtil.restartAllRemainTasks();
			} else if (netStatues == NetStatues.MOBILE) {
				//开启仅Wi-Fi网络分享功能时，取消未完成的分享任务
				if (isOnlyWifiEnable) {
					// Example: mobile becomes active while only-Wi-Fi upload is on, so remaining
					// tasks are cancelled; when Wi-Fi connects later, the WIFI branch restarts
					// them.
					ServiceUtil.cancelAllRemainTasks();
				} else {
					ServiceUtil.restartAllRemainTasks();
				}
			}
		}
	}
  
    /**
     * Registering the receiver with this filter delivers connectivity-change broadcasts to
     * onReceive.
     */
    public IntentFilter getFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    
    public static NetStatues getNetStatues() {
    	return netStatues;
    }
  	 
    public static enum NetStatues {
    	UNAVAILABLE,//无网络
    	WIFI, //Wi-Fi
    	MOBILE;//移动网络
    }
}
