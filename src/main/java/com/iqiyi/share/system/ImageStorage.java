package com.iqiyi.share.system;

import java.io.File;

/**
 * 媒体文件的存放目录。
 */
public class ImageStorage {

	/**
	 * MV 模板与滤镜的资源目录（应用目录下 mveffect/），每个 MV 模板一个子目录 mv&lt;序号&gt;，其中的配乐为
	 * mv&lt;序号&gt;.aac
	 */
	public static final String mvEffectDir = Application.getInstance().getFilesDir().getAbsolutePath()
			+ File.separator + "mveffect" + File.separator;

	/** MV 模板的资源目录，同 mvEffectDir */
	public static final String MV_DIR = mvEffectDir;

	/** 导出的视频存放的目录（相机目录） */
	public static final String VIDEO_DIR = Tools.QIYI_CAMERA_DIRECTORY;

	/**
	 * 视频片尾图片的目录（应用目录下 ending/），每个用户一个子目录 &lt;uid&gt;/ending.png，未登录时为
	 * default/ending.png（见 PapaqiTools.getEndingImagePath）
	 */
	public static final String endingDir = Application.getInstance().getFilesDir().getAbsolutePath()
			+ File.separator + "ending" + File.separator;

	/** 最近生成的文件所在的目录（应用目录下 latest/），见 PapaqiTools.findLatestFile */
	public static final String latestFilesDir = Application.getInstance().getFilesDir().getAbsolutePath()
			+ File.separator + "latest" + File.separator;

	/** 各用户自己的文件的目录（应用目录下 users/），每个用户一个子目录 &lt;uid&gt;/ */
	public static final String userFilesDir = Application.getInstance().getFilesDir().getAbsolutePath()
			+ File.separator + "users" + File.separator;

	private ImageStorage() {
	}
}
