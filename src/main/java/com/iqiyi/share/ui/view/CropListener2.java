/*
 * The start and end edges report through separate methods, each passing the new time.
 */
package com.iqiyi.share.ui.view;

/**
 * MVVideoCropView 选中的时间段的起点或终点被拖动了（毫秒）。
 */
public interface CropListener2 {

	void onCropStartChanged(int startTime);

	void onCropEndChanged(int endTime);
}
