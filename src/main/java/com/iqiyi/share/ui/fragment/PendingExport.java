/*
 * Holds the settings and output fields of one export. equals and hashCode compare only the
 * settings: the MV and effect indexes plus the video and music clips, compared by path, start,
 * duration and crop. outputPath, width, height and duration are left out, so a new request can be
 * matched against a finished one.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.video.mediaplayer.MvModel;

import java.util.Map;

/**
 * 一次导出的设置（MV、滤镜、视频及其截取和裁剪、配乐）与导出结果。设置相同的两次导出相等，
 * 所以可以直接用上次的结果。
 */
class PendingExport {

	int mvIndex;
	int effectIndex;
	MvModel video;
	MvModel music;
	String outputPath;
	int width;
	int height;
	int duration;

	PendingExport(EffectPlayerFragment fragment) {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PendingExport)) {
			return false;
		}
		PendingExport other = (PendingExport) o;
		// Two null clips count as the same; a null clip never equals a non-null one.
		return mvIndex == other.mvIndex && effectIndex == other.effectIndex
				&& sameClip(video, other.video) && sameClip(music, other.music);
	}

	@Override
	public int hashCode() {
		int result = 31 * mvIndex + effectIndex;
		// Music is left out of the hash. This keeps equals and hashCode consistent, because equal
		// objects still have equal indexes and video paths.
		return 31 * result + (video == null || video.getPath() == null ? 0 : video.getPath().hashCode());
	}

	private static boolean sameClip(MvModel a, MvModel b) {
		if (a == null || b == null) {
			return a == b;
		}
		return equal(a.getPath(), b.getPath()) && a.getStartTime() == b.getStartTime()
				&& a.getDuration() == b.getDuration() && sameCrop(a.getCropInfo(), b.getCropInfo());
	}

	private static boolean sameCrop(Map a, Map b) {
		// A null crop map and an empty crop map are treated as the same. Otherwise the sizes must
		// match and every key in a must map in b to a CropInfo with the same x, y, width and
		// height.
		if (a == null || a.isEmpty()) {
			return b == null || b.isEmpty();
		}
		if (b == null || a.size() != b.size()) {
			return false;
		}
		for (Object key : a.keySet()) {
			MvModel.CropInfo x = (MvModel.CropInfo) a.get(key);
			MvModel.CropInfo y = (MvModel.CropInfo) b.get(key);
			if (y == null || x.cropX != y.cropX || x.cropY != y.cropY || x.cropWidth != y.cropWidth
					|| x.cropHeight != y.cropHeight) {
				return false;
			}
		}
		return true;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
