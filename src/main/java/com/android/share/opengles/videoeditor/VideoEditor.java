/*
 * Hosts a VideoEditorView inside a LinearLayout and passes the export size and track list to the
 * native editor. setContainer must be called before prepare, which adds the view. destroy and
 * removeView take the view out again.
 */
package com.android.share.opengles.videoeditor;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.share.opengles.videodecoder.VideoDecoder.IVideoRenderer;

import java.util.ArrayList;

public class VideoEditor {

	private VideoEditorView mView;
	private Context mContext;
	private IVideoRenderer mListener;
	private LinearLayout container;

	public VideoEditor(Context context) {
		mContext = context;
		mView = new VideoEditorView(mContext);
	}
	
	private void initDecoder() {
	}
	
	public void setGLListener(IVideoRenderer listener) {
		mView.setGLListener(listener);
	}
	
	/**
	 * The view is destroyed only when a container was set.
	 */
	public void destroy(){
		if(mView != null) {
			if(container != null) {
				mView.destroy();
				container.removeView(mView);
			}
		}
	}
	
	public void onProcess(float percent){ 
	}
	
	/**
	 * Throws a NullPointerException if setContainer was never called.
	 */
	public void prepare(){
		container.addView(mView);
	} 
	public void removeView(){
		if(mView != null) {
			container.removeView(mView);
		}
	}

	public void setExportSize(int w, int h) {
		VideoEditorJNILib.setVideoSize(w, h);
	}

	public void setTrackList(ArrayList list) {
		VideoEditorJNILib.setupTrackList(list);
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	

}
