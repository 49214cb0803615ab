/*
 * Keeps two saved upload lists, one for uploads in progress and one for finished uploads capped at
 * 20, and runs queued items one at a time on a background UploadThread that builds an UploadTask
 * for each item. Each task reports back through the UploadDelegate methods here. These update item
 * status under the shared static lock, save the lists through UploadProfile, then forward the
 * event to one UI delegate and to any registered UploadListeners, mostly on the UI thread. init
 * must run before start and before any method that changes the lists, because both lists are null
 * until it loads them. The HttpDataDelegate callbacks either start a worker or report a metadata
 * error.
 */
package com.iqiyi.share.controller.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.videoprocessor.VideoProcessorManager;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.UploadListActivity;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UploadManager implements UploadDelegate, HttpDataDelegate {
	/**
	 * Created lazily by getInstance. Every forwarded callback passes this instance as the manager
	 * argument, not the one it received.
	 */
	private static UploadManager instance = null;
	/**
	 * One lock guards both lists, item statuses and every save. It must be reentrant: for example,
	 * addTaskSync holds it while addTask calls willUIStartUploadModel, which locks it again.
	 */
	private static Lock mLock = new ReentrantLock();

	/**
	 * Only one UI delegate is kept, and setting a new one replaces the old. Posted runnables check
	 * it for null again because it can be cleared before they run.
	 */
	private UploadDelegate uiDelegate;
	/**
	 * Stays null until initUserWhenAppCreate runs; apart from the getters and getUploadingCount,
	 * the methods use it without a null check.
	 */
	private ArrayList<UploadItem> uploadingList = null; // 正在上传列表
	private ArrayList<UploadItem> uploadFinishedList = null;// 上传完成列表
	private final String TAG = "UploadManager";
	int printid = 0;

	private UploadManager() {
	}

	/**
	 * Synchronized so that two first calls at the same moment still share one instance.
	 */
	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	/**
	 * Loads the saved upload lists, once: later calls keep the lists in use.
	 */
	public static void init(Context context) {
		UploadManager manager = getInstance();
		mLock.lock();
		try {
			// A null list means nothing has been loaded yet. Once both lists are set, further
			// calls leave them as they are.
			if (manager.uploadingList == null || manager.uploadFinishedList == null) {
				manager.initUserWhenAppCreate();
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Resumes the uploads that failed or were paused automatically (see restartAllRemainTasks).
	 * init must have run first.
	 */
	public static void start() {
		getInstance().restartAllRemainTasks();
	}

	/**
	 * Items saved as UPLOADING or WAITING cannot still be running after a restart, so they become
	 * FAILED. Paused items keep their state. Example: saved [A UPLOADING, B WAITING, C PAUSE]
	 * becomes [A FAILED, B FAILED, C PAUSE]; start then resumes A as UPLOADING and B as WAITING,
	 * and C only if its autoPause flag is set.
	 */
	public void initUserWhenAppCreate() {
		/*
		 * 获取序列化的列表,并设置状态失败
		 */
		uploadingList = UploadProfile.getUploadingList();
		for (UploadItem item : uploadingList) {
			UploadState us = item.getStatus();
			if (us == UploadState.STATUS_UPLOADING || us == UploadState.STATUS_WAITING) {
				item.setStatus(UploadState.STATUS_FAILED);
			}
		}

		mLock.lock();
		try {
			// Writes the rewritten statuses back so the stored list matches memory. The lock is
			// already held when this is reached through init.
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		uploadFinishedList = UploadProfile.getUploadFinishedList();

	}

	public void setOnUploadUIListener(UploadDelegate l) {
		uiDelegate = l;
	}

	public ArrayList<UploadItem> getUploadingList() {
		return uploadingList;
	}

	public ArrayList<UploadItem> getUploadedList() {
		return uploadFinishedList;
	}

	public int getUploadingCount() {
		return (uploadingList != null) ? uploadingList.size() : 0;
	}

	/**
	 * Publishes the current in-progress count through the shared GlobalSetting observable. Nothing
	 * is published while that observable has no data.
	 */
	private void updateUploadingCount() {
		// 通知更新上传数 -----Observer
		GlobalSetting gs = GlobalSettingObservable.getInstance().getData();
		if (gs != null) {
			gs.setUploadCount(uploadingList.size());
			GlobalSettingObservable.getInstance().setData(gs);
		}
	}

	// ////////////////////////////实现 UploadDelegate 接口////////////////////////////////

	private UploadItem currentItem = null;
	/**
	 * Called from inside this class when an item is queued or resumed, not by the task. It saves
	 * the list, then calls the UI delegate directly on the caller's thread, unlike the did*
	 * callbacks, which post to the UI thread. Like every forwarder here, it passes currentTask,
	 * not the task argument.
	 */
	@Override
	public void willUIStartUploadModel(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			uiDelegate.willUIStartUploadModel(instance, currentTask, model);
		}
	}

	@Override
	public void didErrorWhenStartUploadModel(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		// USER_CANCELLED comes from a pause or delete that already set the item's status, so every
		// step here is skipped for it.
		if (error != ErrorCode.USER_CANCELLED) {
			notifyUploadListeners(EVENT_ERROR, model);
		}
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				// Any other error is mapped to a stored status, saved, shown to the UI and
				// announced with a failure notification.
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenStartUploadModel(instance, currentTask, model, error);
					}
				}
			});

		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Nothing is saved here; the status was set before the task started, and only the UI, the
	 * listeners and the published count are updated.
	 */
	@Override
	public void didStartUploadModel(final UploadManager up, final UploadTask task, final UploadItem model) {
		notifyUploadListeners(EVENT_START, model);
		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didStartUploadModel(instance, currentTask, model);
					}
				}
			});
		}
		updateUploadingCount();
	}

	/**
	 * The caller holds the lock. Removing first, which compares with equals, moves an item that is
	 * already present to the front instead of adding it twice. Example: with 20 entries and a new
	 * X, the loop trims the list to 19 and X is inserted at index 0, giving 20 again, newest
	 * first.
	 */
	private void addToUploadedList(UploadItem model) {

		uploadFinishedList.remove(model);
		if (uploadFinishedList.size() < 20) {
			uploadFinishedList.add(0, model);
		} else {
			while (uploadFinishedList.size() >= 20) {
				uploadFinishedList.remove(uploadFinishedList.size() - 1);
			}
			uploadFinishedList.add(0, model);
		}
		QLog.p("addToUploadedList " + uploadFinishedList.size());
	}

	/**
	 * Moves the item from the in-progress list to the front of the finished list, stamps its
	 * finish time and saves both lists. When reached through reShareUploadTaskSync for a finished
	 * item, the first removal finds nothing and the item simply moves to the front with a new
	 * time.
	 */
	@Override
	public void didFinishUploadModel(final UploadManager up, UploadTask task, final UploadItem model) {
		notifyUploadListeners(EVENT_FINISH, model);
		mLock.lock();
		try {
			uploadingList.remove(model);
			model.setStatus(UploadState.STATUS_FINISHED);
			model.setTaskFinishedTime(System.currentTimeMillis());
			addToUploadedList(model);
			UploadProfile.saveUploadingListProfile(uploadingList);
			UploadProfile.saveUploadFinishedListProfile(uploadFinishedList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishUploadModel(instance, currentTask, model);
					}
				}
			});
		}
		updateUploadingCount();
	}

	/**
	 * Stage callbacks like this one only save the in-progress list, so the item's updated fields
	 * survive a restart, and then forward the event on the UI thread.
	 */
	@Override
	public void didFinishVideoFileId(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishVideoFileId(instance, currentTask, model);
					}
				}
			});
		}
	}

	/**
	 * Same pattern: save under the lock, then forward on the UI thread.
	 */
	@Override
	public void didFinishVideoEffect(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishVideoEffect(instance, currentTask, model);
					}
				}
			});
		}
	}

	/**
	 * Same pattern for a finished block; per-block progress goes through didProgressBlockModel.
	 */
	@Override
	public void didFinishBlockModel(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishBlockModel(instance, currentTask, model);
					}
				}
			});
		}
	}

	/**
	 * Same save-and-forward pattern for the metadata stage.
	 */
	@Override
	public void didFinishMetaData(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishMetaData(instance, currentTask, model);
					}
				}
			});
		}
	}

	/**
	 * Saves both lists and shows the success notification. Moving the item and changing its status
	 * happen in didFinishUploadModel, not here.
	 */
	@Override
	public void didFinishNotifyCompleted(final UploadManager up, UploadTask task, final UploadItem model) {
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
			UploadProfile.saveUploadFinishedListProfile(uploadFinishedList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didFinishNotifyCompleted(instance, currentTask, model);
					}
				}
			});
		}
		String text = model.getTitle();
		showUploadNotification(text, true);
	}

	/**
	 * Same rules as didErrorWhenStartUploadModel: USER_CANCELLED is ignored and other errors set a
	 * mapped status, save, reach the UI and notify. Unlike that method, UploadListeners are not
	 * told.
	 */
	@Override
	public void didErrorWhenVideoFileId(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenVideoFileId(instance, currentTask, model, error);
					}
				}
			});
		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Same error handling for the video effect stage.
	 */
	@Override
	public void didErrorWhenVideoEffect(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenVideoEffect(instance, currentTask, model, error);
					}
				}
			});
		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Same error handling for the block upload stage.
	 */
	@Override
	public void didErrorWhenBlockModel(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenBlockModel(instance, currentTask, model, error);
					}
				}
			});
		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Same error handling. The HTTP callbacks also use this method, with ERROR_NET_ACCESS, when no
	 * worker is running.
	 */
	@Override
	public void didErrorWhenMetaData(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenMetaData(instance, currentTask, model, error);
					}
				}
			});
		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Same error handling for the final completion stage.
	 */
	@Override
	public void didErrorWhenNotifyCompleted(final UploadManager up, UploadTask task, final UploadItem model,
			final ErrorCode error) {
		mLock.lock();
		try {
			if (error != ErrorCode.USER_CANCELLED) {
				UploadState us = getErrorUploadStatus(error);
				model.setStatus(us);
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null && error != ErrorCode.USER_CANCELLED) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didErrorWhenNotifyCompleted(instance, currentTask, model, error);
					}
				}
			});
		}
		if (error != ErrorCode.USER_CANCELLED) {
			String text = model.getTitle();
			showUploadNotification(text, false);
		}
	}

	/**
	 * Each progress callback triggers a full save of the in-progress list under the lock, so disk
	 * writes follow the callback rate.
	 */
	@Override
	public void didProgressBlockModel(final UploadManager up, UploadTask task, final UploadItem model) {
		notifyUploadListeners(EVENT_PROGRESS, model);
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (uiDelegate != null) {
						uiDelegate.didProgressBlockModel(instance, currentTask, model);
					}
				}
			});
		}
	}

	/**
	 * Called from pauseTask and cancelAllRemainTasks while the lock is held. The UI delegate runs
	 * synchronously on the caller's thread, before the save.
	 */
	@Override
	public void willUIPauseUploadModel(final UploadManager up, UploadTask task, final UploadItem model) {
		notifyUploadListeners(EVENT_PAUSE, model);
		if (uiDelegate != null) {
			uiDelegate.willUIPauseUploadModel(instance, currentTask, model);
		}

		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Saves both lists because the deleted item can come from either one.
	 */
	@Override
	public void didUIDeleteUploadModel(final UploadManager up, UploadTask task, final UploadItem model) {
		notifyUploadListeners(EVENT_DELETE, model);
		mLock.lock();
		try {
			UploadProfile.saveUploadingListProfile(uploadingList);
			UploadProfile.saveUploadFinishedListProfile(uploadFinishedList);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}

		if (uiDelegate != null) {
			uiDelegate.didUIDeleteUploadModel(instance, currentTask, model);
		}
	}

	/**
	 * FAILED items wait for restartAllRemainTasks. Codes not listed fall back to WAITING, which
	 * pullOneTaskInUploadingList treats as runnable. Example: ERROR_SERVER_FAIL gives FAILED,
	 * while an unlisted code gives WAITING and the item is picked again by the worker.
	 */
	private UploadState getErrorUploadStatus(ErrorCode error) {
		UploadState us = UploadState.STATUS_WAITING;
		switch (error) {
		case ERROR_NET_ACCESS:
		case ERROR_NO_REGISTER:
		case ERROR_NO_STORAGE:
		case ERROR_NO_CONNECT:
		case ERROR_SERVER_FAIL:
			us = UploadState.STATUS_FAILED;
			break;
		case STATUS_OK:
			us = UploadState.STATUS_FINISHED;
			break;
		case USER_CANCELLED:
			us = UploadState.STATUS_PAUSE;
			break;
		default:
			break;
		}
		return us;
	}

	// //////////////////////////////////////////////////////////////////////////////

	// 获取下一个要执行的任务
	private UploadItem pullOneTaskInUploadingList() {
		// Callers hold the lock, and printUploadingList locks it again reentrantly. Order of
		// choice: nextItem if set, else the first UPLOADING item, else the first WAITING item. New
		// items go to index 0, so [C WAITING, B WAITING, A FAILED] yields C. The chosen item's
		// status is not changed here.
		printUploadingList("获取一条任务", null);
		QLog.d(TAG, "正在检查有没有剩余任务...");
		UploadItem next = null;
		if (uploadingList.size() == 0) {
			QLog.d(TAG, "没有剩余任务,任务停止!");
		} else {
			if (nextItem != null) {
				next = nextItem;
			} else {
				for (UploadItem item : uploadingList) {
					if (item.getStatus() == UploadState.STATUS_UPLOADING) {
						return item;
					}
				}

				for (UploadItem item : uploadingList) {
					if (item.getStatus() == UploadState.STATUS_WAITING) {
						return item;
					}
				}
				QLog.d(TAG, "没有剩余任务,任务停止!");
				return null;
			}
		}
		return next;
	}

	private UploadItem nextItem = null;
	private void setNextItem(UploadItem ui) {
		nextItem = ui;
	}

	/**
	 * True while an UploadThread is running. Each place that starts a worker checks it first, so
	 * only one worker is started at a time.
	 */
	private boolean isUploading = false;

	// 添加一个新的任务
	public void addTaskSync(UploadItem addItem) {
		// Logging takes the lock on its own. The count and listener event come after the unlock;
		// EVENT_LIST_CHANGED reaches listeners through the default branch.
		printUploadingList("添加任务前", addItem);
		mLock.lock();
		try {
			addTask(addItem);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
		updateUploadingCount();
		notifyUploadListeners(EVENT_LIST_CHANGED, addItem);

	}

	/**
	 * The caller holds the lock. A new item goes to the front. An item already UPLOADING or
	 * WAITING is ignored, as is any item already in the finished list. A paused or failed item
	 * still in the in-progress list is queued again. Example: [B UPLOADING] plus new A gives [A
	 * WAITING, B UPLOADING].
	 */
	private void addTask(UploadItem addItem) {

		boolean existInUploading = uploadingList.contains(addItem);
		boolean existInUploaded = uploadFinishedList.contains(addItem);

		if (existInUploading || existInUploaded) {
			UploadState us = addItem.getStatus();
			if (us == UploadState.STATUS_UPLOADING || us == UploadState.STATUS_WAITING) {
				return;
			}
			if (existInUploaded) {
				return;
			}
		} else {
			uploadingList.add(0, addItem);
		}

		boolean containsUploading = false;
		for (UploadItem item : uploadingList) {
			if (item.getStatus() == UploadState.STATUS_UPLOADING) {
				containsUploading = true;
				break;
			}
		}
		if (containsUploading) { // 添加到任务队列
			addItem.setStatus(UploadState.STATUS_WAITING);
		} else { // 执行该任务.
			addItem.setStatus(UploadState.STATUS_UPLOADING);
		}

		// Saves the list with the new status before any worker starts.
		willUIStartUploadModel(instance, currentTask, addItem);

		if (!isUploading) {
			isUploading = true;
			UploadThread ut = new UploadThread();
			ut.setName("UploadManager");
			ut.setPriority(3);
			ut.start();
		}
	}

	/**
	 * Debug dump of each item's task time and status; it takes the lock itself.
	 */
	private void printUploadingList(String prefix, UploadItem ui) {
		if (ui != null) {
			QLog.p("test YYY <" + prefix + ">打印列表, ui = " + ui.getTaskTime());
		} else {
			QLog.p("test YYY <" + prefix + ">打印列表");
		}

		mLock.lock();
		try {
			for (UploadItem item : uploadingList) {
				QLog.p("test YYY , " + item.getTaskTime() + ", " + item.getStatus());
			}
		} finally {
			mLock.unlock();
		}

	}

	// 暂停任务，startNext 为 true 时开始下一个任务
	public void pauseTaskSync(UploadItem pauseItem, boolean startNext) {
		// Logs the list before and after, and runs pauseTask under the lock.
		printUploadingList("暂停任务前", pauseItem);
		mLock.lock();
		try {
			pauseTask(pauseItem, startNext);
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
		printUploadingList("暂停任务后", pauseItem);

	}

	/**
	 * Cancels the running task only when the paused item is the one the worker holds. The
	 * autoPause flag is left as it is. With startNext, the next item is only marked UPLOADING; the
	 * worker picks it up on its next loop. Example: pausing current A in [B WAITING, A UPLOADING]
	 * marks A PAUSE and B UPLOADING.
	 */
	private void pauseTask(UploadItem pauseItem, boolean startNext) {
		// 给正在执行的任务取消状态
		if (pauseItem != null) {
			if (pauseItem.equals(currentItem)) {
				currentTask.setCancelled();
			}
			pauseItem.setStatus(UploadState.STATUS_PAUSE);

			willUIPauseUploadModel(instance, currentTask, pauseItem);
		}

		// 开始下一个。
		if (startNext) {
			UploadItem nextItem = pullOneTaskInUploadingList();
			if (nextItem != null) {
				nextItem.setStatus(UploadState.STATUS_UPLOADING);
				willUIStartUploadModel(instance, currentTask, nextItem);
			}
		}
	}

	// 用户注销时丢弃需要处理的任务
	public void userLogoff() {
		// Cancelling first saves the items as auto-paused. The lists are then cleared in memory
		// only, so the stored copies still hold those items.
		cancelAllRemainTasks();
		
		mLock.lock();
		uploadingList.clear();
		uploadFinishedList.clear();
		mLock.unlock();
	}

	// 清空任务列表并保存
	public void deleteRemainTasks() {
		// Both lists are cleared under the lock and saved empty after it is released.
		mLock.lock();
		uploadingList.clear();
		uploadFinishedList.clear();
		mLock.unlock();

		UploadProfile.saveUploadFinishedListProfile(uploadFinishedList);
		UploadProfile.saveUploadingListProfile(uploadingList);
	}

	/**
	 * Pauses every UPLOADING or WAITING item and sets autoPause, which tells restartAllRemainTasks
	 * to resume them later while leaving user pauses alone. Example: [A UPLOADING, B WAITING, C
	 * PAUSE] gives A and B auto-paused, and C is untouched. The list is saved only when something
	 * changed.
	 */
	public void cancelAllRemainTasks() {
		if (uploadingList.size() == 0) {
			return;
		}
		mLock.lock();
		try {
			if (currentTask != null) {
				currentTask.setCancelled();
			}
			boolean cancelItemFound = false;
			for (UploadItem item : uploadingList) {
				UploadState us = item.getStatus();
				if (us == UploadState.STATUS_UPLOADING || us == UploadState.STATUS_WAITING) {
					cancelItemFound = true;
					item.setStatus(UploadState.STATUS_PAUSE);
					item.setAutoPause(true);

					willUIPauseUploadModel(instance, currentTask, item);
				}
			}
			if (cancelItemFound) {
				UploadProfile.saveUploadingListProfile(uploadingList);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Re-queues FAILED items and auto-paused items. The first one becomes UPLOADING if no item is,
	 * and the rest become WAITING. Example: [A FAILED, B PAUSE auto, C PAUSE user] gives A
	 * UPLOADING and B WAITING, and C is unchanged. A user-paused item still sets needToRestart, so
	 * a worker may start, find nothing and exit.
	 */
	public void restartAllRemainTasks() {
		mLock.lock();
		try {
			if (uploadingList.size() == 0) {
				return;
			}
			boolean containsUploading = false;
			for (UploadItem item : uploadingList) {
				if (item.getStatus() == UploadState.STATUS_UPLOADING) {
					containsUploading = true;
					break;
				}
			}

			boolean needToRestart = false;
			for (UploadItem item : uploadingList) {
				UploadState us = item.getStatus();
				if (us == UploadState.STATUS_FAILED || us == UploadState.STATUS_PAUSE) {
					needToRestart = true;

					if (us == UploadState.STATUS_PAUSE && item.isAutoPause() == false) {
						continue;
					}

					item.setAutoPause(false);

					if (containsUploading) {
						item.setStatus(UploadState.STATUS_WAITING);
					} else {
						containsUploading = true;
						item.setStatus(UploadState.STATUS_UPLOADING);
					}
					willUIStartUploadModel(instance, currentTask, item);
				}
			}

			// Runs on every call that reaches this point, whether or not an item was restarted.
			VideoProcessorManager.getInstance().resumeProcessorState();
			if (!isUploading && needToRestart) {
				isUploading = true;
				UploadThread ut = new UploadThread();
				ut.setName("UploadManager");
				ut.setPriority(3);
				ut.start();
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
	}

	// 删除上传中列表的某一项
	public void deleteUploadingTaskSync(UploadItem deleteItem) {
		// Cancels the running task if it is the deleted item, removes it, then promotes the next
		// runnable item to UPLOADING. The promotion also happens when deleteItem is null.
		mLock.lock();
		try {
			if (deleteItem != null) {
				if (deleteItem.equals(currentItem)) {
					currentTask.setCancelled();
				}
				uploadingList.remove(deleteItem);

				didUIDeleteUploadModel(instance, currentTask, deleteItem);
			}
			UploadItem nextItem = pullOneTaskInUploadingList();
			if (nextItem != null) {
				nextItem.setStatus(UploadState.STATUS_UPLOADING);
				willUIStartUploadModel(instance, currentTask, nextItem);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
		updateUploadingCount();
	}

	// 删除已完成列表的某一项
	public void deleteUploadedTaskSync(UploadItem deleteItem) {
		// Only the finished list changes; didUIDeleteUploadModel saves both lists and informs the
		// UI.
		mLock.lock();
		try {
			if (deleteItem != null) {
				uploadFinishedList.remove(deleteItem);
				didUIDeleteUploadModel(instance, currentTask, deleteItem);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
	}

	// 转发已完成列表的某一项
	public void reShareUploadTaskSync(UploadItem reShareItem) {
		// Runs the finish path again for the item, which moves it to the front of the finished
		// list, updates its time and notifies listeners and the UI.
		mLock.lock();
		try {
			if (reShareItem != null) {
				didFinishUploadModel(instance, currentTask, reShareItem);
			}
		} catch (Exception e) {
			QLog.e(e);
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * The worker sets this outside the lock, once per item; pause and delete read it to cancel the
	 * running task. It is null before the first task and after the worker exits.
	 */
	private UploadTask currentTask = null;

	/**
	 * Each loop picks an item under the lock, then runs its task outside the lock. That leaves UI
	 * calls free to pause or delete while startProcess blocks until the task ends.
	 */
	private class UploadThread extends Thread {
		private boolean cancel = false;

		public void cancel() {
			cancel = true;
		}

		@Override
		public void run() {
			isUploading = true;
			while (!cancel) {
				mLock.lock();
				try {
					currentItem = pullOneTaskInUploadingList();
					setNextItem(null);
					// Returning inside the try still releases the lock in finally, and clears the
					// running flags so the next add can start a new worker.
					if (currentItem == null) {
						currentTask = null;
						isUploading = false;
						return;
					}
				} catch (Exception e) {
					QLog.e(e);
				} finally {
					mLock.unlock();
				}
				if (currentItem == null) {
					currentTask = null;
					break;
				}
				// The picked item may still be WAITING, so it is marked UPLOADING before its task
				// is built.
				currentItem.setStatus(UploadState.STATUS_UPLOADING);
				currentTask = new UploadTask(currentItem);
				currentTask.setUploadTaskDelegate(instance);
				// The result is only logged; status changes reach this class through the delegate
				// callbacks.
				boolean result = currentTask.startProcess();
				if (result) {
					QLog.d(TAG, "任务完成 ----->" + String.valueOf(currentItem));
				} else {
					QLog.d(TAG, "任务失败 ----->" + String.valueOf(currentItem));
				}
			}
			isUploading = false;
		}
	}

	// ////////////////////////////实现 HttpDataDelegate 接口////////////////////////////////

	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object object, Object extraInfo) {
		// object is taken as a file id String and extraInfo as the item. With a non-empty id, a
		// running worker just gets a save and UI update, and otherwise a worker is started. With
		// an empty id and no worker, the item is failed as a metadata error with ERROR_NET_ACCESS,
		// which maps to FAILED.
		String fileid = (String) object;
		UploadItem ui = (UploadItem) extraInfo;
		if (!TextUtils.isEmpty(fileid)) {
			mLock.lock();
			try {
				if (isUploading) {
					willUIStartUploadModel(instance, currentTask, ui);
				} else {
					isUploading = true;
					UploadThread ut = new UploadThread();
					ut.setName("UploadManager");
					ut.setPriority(3);
					ut.start();
				}
			} catch (Exception e) {
				QLog.e(e);
			} finally {
				mLock.unlock();
			}
		} else {
			if (!isUploading) {
				didErrorWhenMetaData(instance, currentTask, ui, ErrorCode.ERROR_NET_ACCESS);
			}
		}
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
		// retCode and msg are not used; the error is reported as ERROR_NET_ACCESS, and only when
		// no worker is running.
		UploadItem ui = (UploadItem) extraInfo;
		if (!isUploading) {
			didErrorWhenMetaData(instance, currentTask, ui, ErrorCode.ERROR_NET_ACCESS);
		}
	}

	// ////////////////////////////////////////////////////////////////////////

	private void showUploadNotification(final String text, final boolean uploadSuccess) {
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Builds a notification titled with the app name and a success or failure message containing
	 * the video title, with LED settings, default sound and lights.
	 */
	private void createNotification(String text, boolean uploadSuccess) {
		Context context = Application.getInstance().getBaseContext();
		final long when = System.currentTimeMillis();
		String titleContentStr = context.getResources().getString(R.string.app_name);
		String uploadContentStr = null;
		if (uploadSuccess) {
			uploadContentStr = "你的视频\"" + text + "\"上传完成,点击查看!";
		} else {
			uploadContentStr = "你的视频\"" + text + "\"上传失败,点击继续上传!";
		}
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_mini, uploadContentStr, when);

		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOffMS = 400;
		notification.ledOnMS = 300;

		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		//显示通知
		notification.setLatestEventInfo(context, titleContentStr, uploadContentStr, makeNotifyIntent(context));
		// A fixed id means each new upload notification replaces the previous one.
		notiManager.notify(Tools.UPLOAD_NOTIFICATION_ID, notification);
	}

	/**
	 * Opens UploadListActivity with an extra marking the notification as its source. Request code
	 * 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
	 */
	private PendingIntent makeNotifyIntent(Context context) {
		Intent intent = new Intent(context, UploadListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_NOTIFICATION);
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}


	// ////////////////////////////UploadListener（其他版本的界面）////////////////////////////////

	private static final int EVENT_START = 1;
	private static final int EVENT_FINISH = 2;
	private static final int EVENT_PROGRESS = 3;
	private static final int EVENT_PAUSE = 4;
	private static final int EVENT_DELETE = 5;
	private static final int EVENT_ERROR = 6;
	private static final int EVENT_LIST_CHANGED = 7;

	/**
	 * Copy-on-write, so the UI thread can iterate while listeners are added or removed from other
	 * threads.
	 */
	private final java.util.List<UploadListener> uploadListeners = new java.util.concurrent.CopyOnWriteArrayList<UploadListener>();

	/**
	 * listener is told on the main thread when uploads start, progress, pause, fail, finish or are
	 * deleted or added.
	 */
	public void addListener(UploadListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !uploadListeners.contains(listener)) {
			uploadListeners.add(listener);
		}
	}

	public void removeListener(UploadListener listener) {
		uploadListeners.remove(listener);
	}

	/**
	 * Returns at once with no listeners or no Application. Otherwise one posted runnable calls,
	 * for each listener, the event's method and then onUploadStateChanged. The item is passed by
	 * reference, so listeners see its fields as they are when the runnable runs. Codes not
	 * matched, including EVENT_LIST_CHANGED, call onPrepareUpload then onUploadListChanged.
	 */
	private void notifyUploadListeners(final int event, final UploadItem item) {
		if (uploadListeners.isEmpty() || Application.getInstance() == null) {
			return;
		}
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				for (UploadListener listener : uploadListeners) {
					switch (event) {
					case EVENT_START:
						listener.onStartUpload(item);
						break;
					case EVENT_FINISH:
						listener.onFinishUpload(item);
						break;
					case EVENT_PROGRESS:
						listener.onUploadProgress(item);
						break;
					case EVENT_PAUSE:
						listener.onPauseUpload(item);
						break;
					case EVENT_DELETE:
						listener.onDeleteUpload(item);
						break;
					case EVENT_ERROR:
						// The error index comes from the item's status at the time the runnable
						// runs.
						listener.onUploadError(item, item.getStatusIndex());
						break;
					default:
						listener.onPrepareUpload(item);
						listener.onUploadListChanged();
						break;
					}
					listener.onUploadStateChanged();
				}
			}
		});
	}
}
