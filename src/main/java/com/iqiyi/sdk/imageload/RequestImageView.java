/*
 * Image view that loads network images through a shared image loader obtained from
 * ImageLoaderHolder, so callers pass only a URL and, optionally, a size.
 */
package com.iqiyi.sdk.imageload;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.sdk.imageload.common.toolbox.NetworkImageView;

/**
 * 网络图片加载的控件
 * 
 */
public class RequestImageView extends NetworkImageView {
	
	/**
	 * 网络图片加载的控件
	 * @param context
	 */
	public RequestImageView(Context context) {
		super(context);
	}
	
	public RequestImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RequestImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	} 	 

	/**
	 * 加载图片
	 * 
	 * @param requestUrl
	 */
	public void setImageUrlWithSize(String requestUrl, int requestWidth, int requestHeight) {
		// A width or height of 0 makes the parent fall back to the view's laid-out size on that
		// axis.
		super.setImageUrlWithSize(requestUrl, ImageLoaderHolder.getInstance().getImageLoader(), requestWidth, requestHeight);
	}
		
	public void setImageUrl(String requestUrl){
		// Keeps any request size stored by an earlier setImageUrlWithSize call.
		super.setImageUrl2(requestUrl, ImageLoaderHolder.getInstance().getImageLoader());		
	}
}
