/*
 * Wraps the WeChat SDK calls used for sharing around one IWXAPI handle held in a lazily created
 * singleton. register, isWXAppInstalled, share and sendResponse each create and register a fresh
 * handle that replaces the field. supportWxTimeline and handleIntent create a handle only when
 * none exists yet. share sends a video link to a chat or the timeline, while sendResponse answers
 * a request from WeChat and reuses its transaction. Both methods build the message on a background
 * thread, and handleIntent is how WXEntryActivity feeds results back.
 */
package com.iqiyi.share.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.iqiyi.share.R;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

public class WxShareUtils {
	
	/**
	 * The same id is passed both to createWXAPI and to registerApp everywhere a handle is made.
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * The installed app's reported support level is compared against this value; at or above it,
	 * the timeline counts as supported.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; 
	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized  WxShareUtils getInstance(){
		if(instance == null){
			 instance = new WxShareUtils();
		}
		return instance;
	}
	
	private static WxShareUtils instance = null;
	public WxShareUtils(){
		
	}
	
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	public void register(){
		wxApi = WXAPIFactory.createWXAPI(Application.getInstance().getAppContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
	}
	public boolean supportWxTimeline(){
		// Creates the handle on demand, so this can be called before anything else has registered.
		if(wxApi == null){
			register();
		}
		return wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	public boolean isWXAppInstalled(){
		wxApi = WXAPIFactory.createWXAPI(Application.getInstance().getAppContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
        return wxApi.isWXAppInstalled();
	}
	
	
	/**
	 * Returns at once with no result. If WeChat is missing, only a toast is shown. Otherwise a new
	 * thread builds and sends the request, so the caller never learns whether sending succeeded.
	 */
	public void share(final String title, final String linkedUrl, final Bitmap sharedBitmap, final boolean isShareFriends){
		wxApi = WXAPIFactory.createWXAPI(Application.getInstance().getAppContext(), APP_ID,true);
        wxApi.registerApp(APP_ID);
        if(!wxApi.isWXAppInstalled()){
        	ToastUtil.ToastShort(Application.getInstance().getString(R.string.share_toast_weixin_install));
		}else{
			 Thread t= new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	WXVideoObject video = new WXVideoObject();
		            	video.videoUrl = linkedUrl;
		                WXMediaMessage msg = new WXMediaMessage(video);
		                msg.title = title;
		                msg.description = Application.getInstance().getString(R.string.share_wx_description);
		                Bitmap bmp = null;
		                // With no bitmap, the launcher icon is used instead. Either image is
		                // scaled to IMAGE_WIDTH on both sides, so a 640x360 frame becomes 90x90
		                // and loses its aspect ratio.
		                if(sharedBitmap == null ){
		                	bmp = BitmapFactory.decodeResource(Application.getInstance().getAppContext().getResources(), R.drawable.ic_launcher);
		    				bmp = Bitmap.createScaledBitmap(bmp, IMAGE_WIDTH, IMAGE_WIDTH, true);
		                }else{
		                	bmp = Bitmap.createScaledBitmap(sharedBitmap, IMAGE_WIDTH, IMAGE_WIDTH, true);
		                }
		                if(bmp != null){
		                	msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
		                }
		                SendMessageToWX.Req req = new SendMessageToWX.Req();
		                // Produces "webpage" followed by the current milliseconds, for example
		                // "webpage12345".
		                req.transaction = buildTransaction("webpage");
		                req.message = msg;
		                // true targets the timeline, false a single chat session.
		                req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;	
		                
		                QLog.p("WxShareUtils.share()发送分享微信的请求");
		                wxApi.sendReq(req);
		            }
			 });
		     t.start();
		}
    }
	
	/**
	 * bundle must carry the GetMessageFromWX request that WeChat sent; the thumbnail and message
	 * are built exactly as in share.
	 */
	public void sendResponse(final String title,final String linkedUrl,final Bitmap sharedBitmap, final Bundle bundle){
		
		wxApi = WXAPIFactory.createWXAPI(Application.getInstance().getAppContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
        
        if(!wxApi.isWXAppInstalled()){
        	ToastUtil.ToastShort(Application.getInstance().getString(R.string.share_toast_weixin_install));
		}else{
		
			Thread t= new Thread(new Runnable() {
				@Override
				public void run() {
	            	WXVideoObject video = new WXVideoObject();
	            	video.videoUrl = linkedUrl;
	                WXMediaMessage msg = new WXMediaMessage(video);
	                msg.title = title;
	                msg.description = Application.getInstance().getString(R.string.share_wx_description);
	                Bitmap bmp = null;
	                if(sharedBitmap == null ){
	                	bmp = BitmapFactory.decodeResource(Application.getInstance().getAppContext().getResources(), R.drawable.ic_launcher);
	    				bmp = Bitmap.createScaledBitmap(bmp, IMAGE_WIDTH, IMAGE_WIDTH, true);
	                }else{
	                	bmp = Bitmap.createScaledBitmap(sharedBitmap, IMAGE_WIDTH, IMAGE_WIDTH, true);
	                }
	                if(bmp != null){
	                	msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
	                }
	                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
	                // Copying the request's transaction lets WeChat match this response to the
	                // request it made.
	                resp.transaction = getTransaction(bundle);
	                resp.message = msg;
	                QLog.p("WxShareUtils.sendResponse()发送分享微信的响应");
	                wxApi.sendResp(resp);
				}
			});
			t.start();
		}
	}
	
	private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count, and two calls within the same millisecond
        // return the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private String getTransaction(Bundle bundle){
		// Rebuilds the incoming request from the bundle only to read its transaction id.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}
	
	/**
	 * Used as both width and height, so every thumbnail is square.
	 */
	private final int IMAGE_WIDTH= 90;	// 缩略图边长
	
	public void handleIntent(Intent intent, IWXAPIEventHandler handler){
		// Covers the case where WXEntryActivity receives a callback before any other method in
		// this class has created a handle.
		if(wxApi == null){
			register();
		}
		// 参数1：WXEntryActivity接收到的intent，即getIntent()
		// 参数2：回调类，即IWXAPIEventHandler类
		wxApi.handleIntent(intent, handler);
	}
	
}
