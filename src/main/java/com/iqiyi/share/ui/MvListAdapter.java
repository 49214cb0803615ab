/*
 * Builds the MV template tracks on the calling thread: for indexes 0 to 14 it checks whether
 * mv<i>/mv<i>.aac exists under ImageStorage.MV_DIR, keeps only existing files, then publishes the
 * list to the activity's static loadedMvList and setItems.
 */
package com.iqiyi.share.ui;

import android.content.Context;

import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.system.ImageStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MV 模板自带的配乐：资源目录中存在的 mv&lt;序号&gt;/mv&lt;序号&gt;.aac。
 */
class MvListAdapter extends MusicAdapter {

	/** 内置 MV 模板的个数 */
	private static final int TEMPLATE_COUNT = 15;

	MvListAdapter(Context context) {
		super(context);
	}

	void reload() {
		List items = new ArrayList();
		for (int i = 0; i < TEMPLATE_COUNT; i++) {
			String path = ImageStorage.MV_DIR + "mv" + i + File.separator + "mv" + i + ".aac";
			if (!new File(path).exists()) {
				continue;
			}
			MusicItem item = new MusicItem();
			item.setPath(path);
			// Titles count from 1, so folder mv0 shows as "MV 1" and folder mv14 as "MV 15".
			item.setTitle("MV " + (i + 1));
			item.setMusicName("mv" + i);
			item.setSourcePath(path);
			item.setSourceType(0);
			items.add(item);
		}
		MusicSettingForMVActivity.loadedMvList = items;
		setItems(items);
	}
}
