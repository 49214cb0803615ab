/*
 * Fills the activity's provinces list: the cache path is built once and kept on the activity, the
 * cached object is read with FileUtil.readObject, and only a non-empty ArrayList is accepted;
 * anything else, such as null or an empty list, falls back to parseProvinceXml.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 在后台读出省市列表（PersonalInfoActivity）：先读缓存（应用目录下 cache/province.dat），没有时解析
 * assets/province.xml（并写下缓存）；然后更新所在地的显示。
 */
class ProvinceLoadTask implements Runnable {

	private final PersonalInfoActivity activity;

	ProvinceLoadTask(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.provinceCachePath == null) {
			activity.provinceCachePath = activity.getFilesDir().getAbsolutePath() + File.separator + "cache"
					+ File.separator + "province.dat";
		}
		Object cached = FileUtil.readObject(activity.provinceCachePath);
		if (cached instanceof ArrayList && !((ArrayList) cached).isEmpty()) {
			activity.provinces = (ArrayList) cached;
			activity.refreshLocationText();
		} else {
			activity.parseProvinceXml();
		}
	}
}
