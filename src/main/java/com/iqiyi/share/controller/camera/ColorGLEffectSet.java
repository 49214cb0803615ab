/*
 * Supplies the colour effect lists the camera screen can offer: a fixed set of GL effects, and a
 * set of system effects reduced to those the device reports. Each set is stored as parallel arrays
 * read by the same index, so names, display names and drawable ids must keep the same length and
 * order. Lists come from a single lazily created instance.
 */
package com.iqiyi.share.controller.camera;

import com.iqiyi.share.R;
import com.iqiyi.share.model.ColorEffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取GL滤镜效果
 *
 */
public class ColorGLEffectSet {
    private static ColorGLEffectSet instance;
    private List<ColorEffectItem> supportEffectList;
    /**
     * GL effect display names; position i pairs with picRescoursId[i] and becomes the item's
     * index.
     */
    private String[] displayNames = new String[]{"无滤镜", "Lomo", "美肤", "小清新", "复古", "青葱",
            "漫画", "近黄昏", "黑白", "手绘", "鬼马幻想", "鱼眼", "时空门"};
    private int[] picRescoursId = new int[]{R.drawable.capture_color_effect_0,
            R.drawable.capture_color_gleffect_lomo,
            R.drawable.capture_color_gleffect_mf,
            R.drawable.capture_color_gleffect_xqx,
            R.drawable.capture_color_gleffect_fg,
            R.drawable.capture_color_gleffect_qc,
            R.drawable.capture_color_gleffect_mh,
            R.drawable.capture_color_gleffect_jhh,
            R.drawable.capture_color_gleffect_hb,
            R.drawable.capture_color_gleffect_sh,
            R.drawable.capture_color_gleffect_gmhx,
            R.drawable.capture_color_gleffect_yy,
            R.drawable.capture_color_gleffect_skm};

    //系统滤镜版本支持列表
    private String systemSupportNames[] = new String[]{"none", "mono", "vintage-cold",
            "vintage-warm", "washed", "sepia", "point-blue", "point-green", "point-red-yellow",
            "sketch", "emboss", "negative", "posterize", "aqua", "solarize", "neon"};
    /**
     * Display names paired by position with systemSupportNames and systemRescoursId; all three
     * arrays hold 16 entries.
     */
    private String systemDisplayNames[] = new String[]{"无滤镜", "黑白", "经典复古", "旧时光",
            "淡雅", "怀旧", "斑斓", "绿树成荫", "暮光", "草图", "浮雕", "负片", "招贴", "汪洋",
            "胶片曝光", "霓虹"};
    private int[] systemRescoursId = new int[]{R.drawable.capture_color_effect_0,
            R.drawable.capture_color_effect_1, R.drawable.capture_color_effect_2,
            R.drawable.capture_color_effect_3, R.drawable.capture_color_effect_4,
            R.drawable.capture_color_effect_5, R.drawable.capture_color_effect_6,
            R.drawable.capture_color_effect_7, R.drawable.capture_color_effect_8,
            R.drawable.capture_color_effect_9, R.drawable.capture_color_effect_10,
            R.drawable.capture_color_effect_11, R.drawable.capture_color_effect_12,
            R.drawable.capture_color_effect_13, R.drawable.capture_color_effect_14,
            R.drawable.capture_color_effect_15};

    public static ColorGLEffectSet getInstance() {
        if (instance == null) {
            instance = new ColorGLEffectSet();
        }
        return instance;
    }

    public List<ColorEffectItem> getColorEffectList() {
        // A stored list is returned only when it is non-empty; otherwise a list of 13 GL items is
        // built with empty internal names and indices 0 to 12.
        if (supportEffectList != null && supportEffectList.size() > 0) {
            return supportEffectList;
        } else {
            // 每次返回新建的列表
            List<ColorEffectItem> list = new ArrayList<ColorEffectItem>();
            for (int i = 0; i < displayNames.length; i++) {
                ColorEffectItem item = new ColorEffectItem("", displayNames[i], picRescoursId[i], i);
                list.add(item);
            }
            return list;
        }
    }

    public List<ColorEffectItem> getSystemColorEffectList(List<String> systemEffectList) {
        // An input of one effect or fewer is treated as unusable and yields null.
        if (systemEffectList != null && systemEffectList.size() > 1) {//过滤处理
            List<ColorEffectItem> effectList = new ArrayList<ColorEffectItem>();
            int index = 0;
            // Walks the built-in table rather than the input, so output order follows the table
            // and unknown input names are ignored. Example: input {"negative", "none", "mono",
            // "x"} gives none at index 0, mono at 1 and negative at 2.
            for (int i = 0; i < systemSupportNames.length; i++) {
                String sName = systemSupportNames[i];
                for (String name : systemEffectList) {
                    if (name.equals(sName)) {
                        ColorEffectItem item = new ColorEffectItem();
                        item.setName(name);
                        item.setDisplayName(systemDisplayNames[i]);
                        item.setPicResId(systemRescoursId[i]);
                        // The index counts only matches, so indices run from 0 to n-1 without gaps
                        // even when table entries are skipped.
                        item.setIndex(index++);
                        effectList.add(item);
                        // Stops at the first matching input name, so a duplicated name yields one
                        // item.
                        break;
                    }
                }
            }
            // Fewer than two recognised effects, for example only "none", also gives null, so
            // callers receive either null or at least two items.
            if (effectList.size() > 1) {
                return effectList;
            } else {
                effectList.clear();
                effectList = null;
                return null;
            }
        } else
            return null;
    }
}
