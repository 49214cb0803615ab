/*
 * Relays upload lifecycle events to a single UploadStateObserver rather than a list. It does not
 * extend BaseObservable, stores no value and filters no repeats, so every call with an observer
 * present posts a task. Each event method checks for an observer, then posts a task through
 * Application.runOnUIThread that calls the matching observer method with the UploadItem. The event
 * methods are synchronized on the singleton returned by getInstance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.UploadStateObserver;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.Application;

public class UploadStateObservable {

	/**
	 * The only observer. A later registerObserver call replaces the earlier one, and while this is
	 * null, events are dropped.
	 */
	protected UploadStateObserver mObserver;
	
	private static UploadStateObservable instance;
	
	public static synchronized UploadStateObservable getInstance(){
		if(instance == null){
			instance = new UploadStateObservable();
		}
		return instance;
	}
	
	public void registerObserver(UploadStateObserver observer) {
		mObserver = observer;
	}

	/**
	 * Clears the observer whatever argument is passed, even when a different observer is
	 * registered.
	 */
	public void removeObserver(UploadStateObserver observer) {
		mObserver = null;
	}
	
	
	
	/**
	 * The model is final so the posted task can capture it. With no observer, the call does
	 * nothing and posts no task.
	 */
	public synchronized void onUploadingProgress(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					// Checked again because the observer may be removed between posting and
					// running. The task reads the field when it runs, so it calls whichever
					// observer is registered at that moment.
					if(mObserver != null){
						mObserver.onUploadingProgress(model);
					}
				}
			});
		}
	}
	
	public synchronized void onStartUpload(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if(mObserver != null){
						mObserver.onStartUpload(model);
					}
				}
			});
		}
	}
	
	public synchronized void onPauseUpload(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if(mObserver != null){
						mObserver.onPauseUpload(model);
					}
				}
			});
		}
	}
	
	public synchronized void onDeleteUpload(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if(mObserver != null){
						mObserver.onDeleteUpload(model);
					}
				}
			});
		}
	}
	
	public synchronized void onErrorUpload(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if(mObserver != null){
						mObserver.onErrorUpload(model);
					}
				}
			});
		}
	}
	
	public synchronized void onFinishUpload(final UploadItem model) {
		if(mObserver != null){
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if(mObserver != null){
						mObserver.onFinishUpload(model);
					}
				}
			});
		}
	}



}
