package com.iqiyi.sdk.imageload.common.toolbox;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {	
    /** The URL of the network image to load */
    private String imageUrl;

    private int requestWidth;
    
    private int requestHeight;

    /** Resource ID of the image to be used as a placeholder until the network image is loaded. */
    int defaultImageResId;

    /** Resource ID of the image to be used if loading fails. */
    int errorImageResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader imageLoader;

    /** Container of the current image request. */
    private ImageContainer imageContainer;

    /** Animator set, created when animators are set. */
	AnimatorSet animatorSet;

    /** Animators to play. */
    Animator[] animators;

    /**
     * Animation duration. Default 300.
     */
    long animDuration = 300l;

    /**
     * Animation start delay. Default 0.
     */
    long animStartDelay = 0;

    /** Pending-load flag; cleared whenever a new URL is set. */
    volatile boolean pendingLoad = false;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view. If the URL is empty,
     * default image is set.
     */
    public void setImageUrl2(String url, ImageLoader imageLoader) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        pendingLoad = false;
        loadImage(false);
    }    
        
    /**
     * Sets URL of the image that should be loaded into this view, with the requested size.
     * If the URL is empty, default image is set.
     */
    public void setImageUrlWithSize(String url, ImageLoader imageLoader, int width, int height) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        this.requestWidth = width;
        this.requestHeight = height;
        // The URL has potentially changed. See if we need to load it.
        pendingLoad = false;
        loadImage(false);
    }
    
    /**
     * 设置动画效果
     * 
     * @param newAnimators
     * @param newDuration
     */
    @SuppressLint("NewApi") public void setAnimators(final Animator[] newAnimators, final long newDuration, final long newStartDelay) {
        // A null array leaves everything unchanged. Duration and delay are replaced only when
        // positive, so 0 keeps the current value (300 ms and 0 by default).
        if (newAnimators != null) {
            if (animatorSet == null)
                animatorSet = new AnimatorSet();
            animators = newAnimators;
            if (newDuration > 0) {
                animDuration = newDuration;
            }
            if (newStartDelay > 0) {
                animStartDelay = newStartDelay;
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    /**
     * Returns the URL of the image which was previously set in {@link #setImageUrl2}.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /** Returns key of the current image container. */
    public String getCacheKey() {
        return imageContainer != null ? imageContainer.getCacheKey() : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the container lets a later layout pass load the image again.
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
        	imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if
            // necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    /** Load image when View is layout. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	
    	// Runs on every layout. The same-URL check in loadImage stops repeated fetches.
    	loadImage(true);
    }
    
    private void loadImage(boolean isInLayoutPass){
		final int width = getWidth();
		final int height = getHeight();
		int requestWidth = width;
		int requestHeight = height;
		
		// An explicit request size overrides the view size per axis. For example, requestWidth 200
		// on a 0x150 view requests 200x150.
		if(this.requestWidth!=0) requestWidth = this.requestWidth;
		if(this.requestHeight!=0) requestHeight = this.requestHeight;
		// With wrap_content on both axes the view may stay 0x0 until an image arrives, so loading
		// is allowed without a size.
		final boolean lpSpecific = getLayoutParams()!=null&&getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT&&getLayoutParams().width==ViewGroup.LayoutParams.WRAP_CONTENT;
		// Before the first layout there is no size, so nothing loads; onLayout retries.
		final boolean shouldLoad = requestWidth != 0 || requestHeight != 0 || lpSpecific;
		
		if(shouldLoad){
			// A null or empty URL cancels any pending request and shows the default image, or no
			// image.
			if(TextUtils.isEmpty(imageUrl)){
			    if (imageContainer != null) {
			    	imageContainer.cancelRequest();
			        imageContainer = null;
			    }
	            if (defaultImageResId != 0) {
	                setImageResource(defaultImageResId);
	            } else {
	                setImageBitmap(null);
	            }
			}else {
			    if(imageContainer!=null&&imageContainer.getRequestUrl()!=null){
			    	// Only the URL is compared, so changing just the request size does not reload.
			    	if(imageContainer.getRequestUrl().equals(imageUrl)){
				    	return;
			        }else{
			        	// The old request is dropped and the placeholder is shown while the new
			        	// URL loads.
			        	imageContainer.cancelRequest();
			        	if(defaultImageResId != 0){
			        		setImageResource(defaultImageResId);
			        	}
			        }
				}	
				imageContainer = imageLoader.get(imageUrl, new ImageLoadListener(NetworkImageView.this, isInLayoutPass), requestWidth, requestHeight, "micro");
			}
		}
	}

    /**
     * Sets the default image resource ID to be used for this view until the
     * attempt to load it completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event
     * that the image requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }
    
}
