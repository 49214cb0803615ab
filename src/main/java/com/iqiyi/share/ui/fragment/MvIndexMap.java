/*
 * Maps the strings "1" to "15" to the same numbers as Integer, inserted in ascending order, which
 * LinkedHashMap keeps for iteration.
 */
package com.iqiyi.share.ui.fragment;

import java.util.LinkedHashMap;

/**
 * 统计上报用的 MV 编号到模板序号的对照：内置模板 1 到 15 的编号就是序号。
 */
class MvIndexMap extends LinkedHashMap<String, Integer> {

	private static final int TEMPLATE_COUNT = 15;

	MvIndexMap(EffectPlayerFragment fragment) {
		for (int i = 1; i <= TEMPLATE_COUNT; i++) {
			put(String.valueOf(i), i);
		}
	}
}
