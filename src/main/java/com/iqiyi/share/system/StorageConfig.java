/*
 * Gives the app directory where edited images are saved.
 */
package com.iqiyi.share.system;

/**
 * 用户生成的文件的存放目录。
 */
public class StorageConfig {

	/** 编辑（旋转）后的图片存放的目录 */
	public static final String IMAGE_DIR = Tools.APP_DIRECTORY + "images/";

	private StorageConfig() {
	}
}
