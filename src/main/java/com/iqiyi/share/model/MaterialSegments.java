/*
 * Keeps material items in play order on one time line and sums their durations. subSegments walks
 * them with a running start time and returns trimmed copies of those that overlap a window; the
 * original items are never changed.
 */
package com.iqiyi.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一段视频由几段素材（MaterialItemModel，各有时长，毫秒）首尾相接组成。
 */
public class MaterialSegments {

	private final List<MaterialItemModel> items = new ArrayList<MaterialItemModel>();

	public MaterialSegments() {
	}

	/**
	 * Copies the given items into its own list; null gives an empty sequence.
	 */
	public MaterialSegments(List<MaterialItemModel> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public void addItem(MaterialItemModel item) {
		items.add(item);
	}

	/**
	 * 按先后排列的素材
	 */
	public List getItems() {
		// Returns the internal list itself, so changing it changes this sequence.
		return items;
	}

	/**
	 * 所有素材的时长之和（毫秒）
	 */
	public long getTotalDuration() {
		long total = 0;
		for (MaterialItemModel item : items) {
			// A negative duration counts as zero, so one bad item cannot lower the total.
			total += Math.max(0, item.getDuration());
		}
		return total;
	}

	/**
	 * 同 getTotalDuration
	 */
	public long getDuration() {
		return getTotalDuration();
	}

	/**
	 * 时间 [from, to]（毫秒）之间的部分：与这段时间重叠的素材，时长截到重叠的长度
	 */
	public MaterialSegments subSegments(int from, int to) {
		MaterialSegments part = new MaterialSegments();
		long start = 0;
		for (MaterialItemModel item : items) {
			long duration = Math.max(0, item.getDuration());
			// For items of 1000 and 2000 ms and the window 500 to 1500, the overlaps are 500–1000
			// and 1000–1500, giving two copies of 500 ms each.
			long end = start + duration;
			long overlapStart = Math.max(start, from);
			long overlapEnd = Math.min(end, to);
			if (overlapEnd > overlapStart) {
				part.addItem(copyOf(item, overlapEnd - overlapStart));
			}
			// Advance by the full duration, not the overlap, so later items keep their place on
			// the time line.
			start = end;
		}
		return part;
	}

	/**
	 * Copies the listed fields and replaces only the duration with the trimmed length.
	 */
	private static MaterialItemModel copyOf(MaterialItemModel item, long duration) {
		MaterialItemModel copy = new MaterialItemModel();
		copy.setId(item.getId());
		copy.setItemId(item.getItemId());
		copy.setItemType(item.getItemType());
		copy.setPath(item.getPath());
		copy.setStartTime(item.getStartTime());
		copy.setWidth(item.getWidth());
		copy.setHeight(item.getHeight());
		copy.setDuration(duration);
		return copy;
	}
}
