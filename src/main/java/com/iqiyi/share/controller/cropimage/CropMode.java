/*
 * The states of a CropHighlight drag; CropHighlight checks None to pick its shade paint.
 */
package com.iqiyi.share.controller.cropimage;

/**
 * 裁剪框（CropHighlight）正在做的事：没有、整个移动、拖边改大小。
 */
public enum CropMode {
	None,
	Move,
	Grow
}
