/*
 * Singleton that runs queued HTTP requests on at most two worker threads and reports each result
 * to its delegate on the UI thread. addTask puts a task at the head of a waiting list and starts a
 * worker in a free slot. Each worker takes tasks from the head, runs an HttpEngine synchronously
 * and posts success or error. PREPARE_QUEUE_LOCK guards the waiting list, while the slot arrays
 * are shared per index between the controller and its workers, and cancelling marks the request's
 * parameter so its delegate gets onHttpRecvCancelled instead of a result.
 */
package com.iqiyi.share.controller.http;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.Application;

import java.util.ArrayList;

public class HttpDataController {
	
	private static HttpDataController instance = null;
	public static synchronized HttpDataController getInstance(){
		// 建立单例
		if(instance == null) {
			instance     = new HttpDataController();
		}
		
		return instance;
	}
	
	/**
	 * Pairs a request with its delegate; equality and hash use only the request and the owning
	 * controller, so a cancel call matches a task whatever delegate it passes.
	 */
	public class HttpInfo{
		private HttpDataParam request;
		private HttpDataDelegate delegate;
		
		public HttpDataParam getRequest() {
			return request;
		}
		public void setRequest(HttpDataParam request) {
			this.request = request;
		}
		public HttpDataDelegate getDelegate() {
			return delegate;
		}
		public void setdelegate(HttpDataDelegate delegate) {
			this.delegate = delegate;
		}
		public HttpInfo(HttpDataParam request, HttpDataDelegate delegate) {
			this.request = request;
			this.delegate = delegate;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ ((request == null) ? 0 : request.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof HttpInfo))
				return false;
			HttpInfo other = (HttpInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (request == null) {
				if (other.request != null)
					return false;
			} else if (!request.equals(other.request))
				return false;
			return true;
		}
		
		private HttpDataController getOuterType() {
			return HttpDataController.this;
		}
		
	}
	
	/**
	 * Worker bound to one slot index, which keeps taking tasks until the list is empty or it is
	 * cancelled.
	 */
	private class HttpThread extends Thread {
		private int runId 		= 0;
		private boolean cancel  = false;
		
		public HttpThread(int nRunId) {
			this.runId = nRunId;
		}
		
		public void cancel() {
			cancel = true;
		}
		
		public void run() {
			
			mProcessingState[runId] = true;
			
			// The cancel flag is only read between tasks, so a request already sent still runs to
			// the end, and its result is delivered as cancelled.
			while(cancel != true) {
				mHttpProcessingArray[runId] = pullOneTaskInHeadSync();
				if(mHttpProcessingArray[runId] == null){
					break;
				}
				HttpDataParam request  = mHttpProcessingArray[runId].getRequest();
				HttpDataDelegate delegate  = mHttpProcessingArray[runId].getDelegate();
				HttpEngine httpEngine = new HttpEngine(request);
				// 发送http请求
				ErrorCode ret = httpEngine.startSync();
				
				if(ret == ErrorCode.STATUS_OK){
					onRecvOK(request, delegate, ErrorCode.STATUS_OK, httpEngine.getData());
				}
				else{
					onRecvError(request, delegate, ret, httpEngine.getErrorMessage());
				}
			}

			// After a cancel the slot may already belong to a newer worker; only the slot's own
			// worker frees it.
			if (mHttpThread[runId] == this) {
				mProcessingState[runId] = false;
			}
		}
	}
	
	//请求队列
	private ArrayList<HttpInfo> mHttpPrepareQueue    = new ArrayList<HttpInfo>();
	//正在处理的列表
	private HttpInfo[] mHttpProcessingArray  = new HttpInfo[2];
	
	private HttpThread[] mHttpThread    = new HttpThread[2];	
	/**
	 * mProcessingState[i] is true while slot i has a live worker or one being started, and addTask
	 * only starts a thread in a slot marked false.
	 */
	private boolean[] mProcessingState     = new boolean[]{false,false};

    private final int POOL_SIZE = 2;
	private final int MAX_PREPARE_NUM = 20;
	private final  String PREPARE_QUEUE_LOCK    = "HTTP_LOCK";
	
	// 添加任务
	public void addTask(HttpDataParam request, HttpDataDelegate delegate) {
		int i = 0;
		synchronized (PREPARE_QUEUE_LOCK) {
			HttpInfo httpinfo = new HttpInfo(request,delegate);
			// New tasks go in first and workers also take from the head, so the latest request is
			// served before older ones.
			mHttpPrepareQueue.add(0, httpinfo);
			int size = mHttpPrepareQueue.size();
			// When an insert brings the list to 20, the oldest task at the tail is dropped,
			// leaving 19, and its delegate gets ERROR_NET_ACCESS with the busy message.
			if(size >= MAX_PREPARE_NUM){
				HttpInfo removeInfo = mHttpPrepareQueue.remove(size-1);
				onRecvError(removeInfo.getRequest(), removeInfo.getDelegate(), ErrorCode.ERROR_NET_ACCESS, getMessage(R.string.http_error_data_busy));
			} 
		}
		
		// 查找空闲的线程位置
		for(i = 0; i < POOL_SIZE; ++i) {
			// If both slots are busy the task is left in the list for a running worker to take.
			if(mProcessingState[i] != true) {
				break;
			}
		}
		
		// 如果没有找到说明没有空闲的，直接返回
		if(i >= POOL_SIZE) {
			return;
		}
		
		// 启动这个线程
		mProcessingState[i] = true;
		mHttpThread[i]    = new HttpThread(i);
		mHttpThread[i].setPriority(3);
		mHttpThread[i].start();
	}
	
	
	private HttpInfo pullOneTaskInHeadSync() {
		
		synchronized (PREPARE_QUEUE_LOCK) {
			if (mHttpPrepareQueue.size() == 0) {
				return null;
			}
			HttpInfo httpInfo = mHttpPrepareQueue.remove(0);
			
			return httpInfo;
		}
	}
	
	public void cancleOneThread(HttpDataParam request, HttpDataDelegate delegate) {
		
		int position = -1;
		// The task is kept as found under the lock: the worker may clear its slot right after.
		HttpInfo running = null;
		synchronized(PREPARE_QUEUE_LOCK){
			HttpInfo httpinfo = new HttpInfo(request, delegate);
			// A matching task that is still waiting is removed, and its delegate gets no callback.
			mHttpPrepareQueue.remove(httpinfo);
			// 查找正在处理该请求的线程
			for (int i = 0; i < POOL_SIZE; i++) {
				if (httpinfo.equals(mHttpProcessingArray[i])) {
					position = i;
					running = mHttpProcessingArray[i];
					break;
				}
			}
		}
		
		if (position != -1) {
			if(mProcessingState[position] && mHttpThread[position] != null) {
				running.getRequest().setCancelled(true);
				mHttpThread[position].cancel();
			}
			
			// Freeing the slot lets the next addTask start a fresh worker there while the
			// cancelled one finishes its request. Tasks that already wait get that worker now.
			mProcessingState[position] = false;
			if (mHttpPrepareQueue.size() > 0) {
				mProcessingState[position] = true;
				mHttpThread[position] = new HttpThread(position);
				mHttpThread[position].setPriority(3);
				mHttpThread[position].start();
			}
		}
		
	}
	
	public void cancelAllThread(){
		// Waiting tasks are dropped without callbacks, while running ones are marked cancelled so
		// their delegates get onHttpRecvCancelled; every slot is then freed for the next addTask.
		if(mHttpPrepareQueue.size() > 0) {
			synchronized (PREPARE_QUEUE_LOCK) {
				mHttpPrepareQueue.clear();
			}
		}
		
		for (int i = 0; i < POOL_SIZE; i++)
		{
			// A worker just started has no task yet, and one that ran out of tasks has none left.
			HttpInfo running = mHttpProcessingArray[i];
			if(mProcessingState[i] && mHttpThread[i] != null) {
				if (running != null) {
					running.getRequest().setCancelled(true);
				}
				mHttpThread[i].cancel();
			}
			mProcessingState[i] = false;
		}
	}
	
    private String getMessage(int resId) {
        return Application.getInstance().getString(resId);
    }
	
	/**
	 * Nothing is posted when the delegate is null. The cancelled flag is read on the UI thread at
	 * delivery time, so a cancel that lands after the request finished still turns the result into
	 * onHttpRecvCancelled.
	 */
	private void onRecvOK(final HttpDataParam param, final HttpDataDelegate delegate, ErrorCode retCode, final Object result) {
		if(delegate != null){
			Application.getInstance().runOnUIThread(new Runnable() {
				public void run() {
					if(param.isCancelled()){
						delegate.onHttpRecvCancelled(param.getTag(), param.getExtraInfo());
					}
					else{
						delegate.onHttpRecvOK(param.getTag(), result, param.getExtraInfo());
					}
				}
			});
		}
	}
	
	/**
	 * Same delivery rules as onRecvOK; addTask also uses this to report a task dropped from a full
	 * list.
	 */
	private void onRecvError(final HttpDataParam param, final HttpDataDelegate delegate, final ErrorCode retCode, final String msg) {
		if(delegate != null){
			Application.getInstance().runOnUIThread(new Runnable() {
				public void run() {
					if(param.isCancelled()){
						delegate.onHttpRecvCancelled(param.getTag(), param.getExtraInfo());
					}
					else{
						delegate.onHttpRecvError(param.getTag(), retCode, msg,param.getExtraInfo());
					}
				}
			});
		}
	}
}
