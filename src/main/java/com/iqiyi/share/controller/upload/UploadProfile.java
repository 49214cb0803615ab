/*
 * Saves and loads the current user's uploading and finished item lists as serialized files. Paths
 * come from Tools using the static userId, so setCurrentUserId should run before any save or load.
 * Writes and reads share one lock, so a read never overlaps a write made through this class.
 */
package com.iqiyi.share.controller.upload;

import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;

public class UploadProfile {
	
	private static String userId = null;
	private static final String PROFILE_LOCK = "PROFILE_LOCK";

	public static void setCurrentUserId(String uid) {
		userId = uid;
	}

	public static void saveUploadingListProfile(final ArrayList<UploadItem> list) {
		QLog.p("打印列表正在上传列表！");
		for (UploadItem item : list) {
			QLog.p(item);
		}
		final String path = Tools.getUploadingPath(userId);
		saveProfile(path, list);
	}
	
	public static void saveUploadFinishedListProfile(final ArrayList<UploadItem> list) {
		QLog.p("打印列表已上传列表！");
		for (UploadItem item : list) {
			QLog.p(item);
		}
		final String path = Tools.getUploadFinishedPath(userId);
		saveProfile(path, list);
	}
	
	public static ArrayList<UploadItem> getUploadingList() {
		final String path = Tools.getUploadingPath(userId);
		return UploadProfile.getUploadListFromLocal(path);
	}
	
	public static ArrayList<UploadItem> getUploadFinishedList() {
		final String path = Tools.getUploadFinishedPath(userId);
		return UploadProfile.getUploadListFromLocal(path);
	}
	
	private static void saveProfile(final String path, final ArrayList<UploadItem> list) {
		QLog.d("LIST_TAG", "保存文件!");
		synchronized (PROFILE_LOCK) {
			// An empty or null list removes the file instead of writing an empty one.
			if (list == null || list.size() == 0) {
				deleteProfile(path);
			} else {
				FileUtil.writeSerObjectToFile(list, path);
			}
		}
	}
	
	private static void deleteProfile(final String path) {
		FileUtil.deleteFile(path);
	}
	
	@SuppressWarnings("unchecked")
	private static ArrayList<UploadItem> getUploadListFromLocal(final String path) {
		
		ArrayList<UploadItem> list = null;
		synchronized (PROFILE_LOCK) {
			list = (ArrayList<UploadItem>) FileUtil.readSerObjectFromFile(path);
			// A null read result becomes an empty list, so callers never receive null.
			if (list == null) {
				list = new ArrayList<UploadItem>();
			}
		}
		return list;
	}
}
