/*
 * Reads and writes the added TVs through the shared TvDeviceStore. The singleton keeps the store
 * built from the context given to the first getInstance call, and later contexts are ignored. Once
 * release drops the instance, the next getInstance builds a fresh one.
 */
package com.iqiyi.share.controller.history;

import android.content.Context;

import com.iqiyi.share.controller.tv.TvDeviceStore;
import com.iqiyi.share.model.DeviceInfo;
import com.iqiyi.share.model.TvDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 加过的电视的记录（扫码页用）：与 MyTVActivity 的列表是同一份（TvDeviceStore）。
 */
public class HistoryManager {

	private static HistoryManager instance;

	private final TvDeviceStore store;

	private HistoryManager(Context context) {
		store = TvDeviceStore.getInstance(context);
	}

	public static synchronized HistoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryManager(context);
		}
		return instance;
	}

	/**
	 * 加过的电视，最近加的在前；只有名字和设备号的记录也转成 DeviceInfo
	 */
	public List<DeviceInfo> getDeviceInfoList() {
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		// Items that are not DeviceInfo are treated as TvDevice and copied into a new DeviceInfo
		// that carries only the id, name and selected state. The store's order is kept.
		for (Object item : store.readAll()) {
			if (item instanceof DeviceInfo) {
				devices.add((DeviceInfo) item);
			} else {
				TvDevice tv = (TvDevice) item;
				DeviceInfo device = new DeviceInfo();
				device.setDevId(tv.getId());
				device.setName(tv.getName());
				device.setSelected(tv.isSelected());
				devices.add(device);
			}
		}
		return devices;
	}

	public void saveDeviceInfoList(ArrayList<DeviceInfo> devices) {
		store.save(devices);
	}

	/**
	 * 不再使用：下次 getInstance 重新建立
	 */
	public void release() {
		synchronized (HistoryManager.class) {
			// Only the current instance clears the static field, so releasing a stale manager
			// leaves a newer one in place.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
