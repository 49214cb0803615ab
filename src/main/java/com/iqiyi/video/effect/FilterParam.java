package com.iqiyi.video.effect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个特效（MV 模板或滤镜）的参数：资源目录（MV 模板的素材所在，滤镜为 null）和若干数值参数。
 */
public class FilterParam {

    /** 特效种类：MV 模板 */
    public static final int CATEGORY_MV = 0;
    /** 特效种类：滤镜 */
    public static final int CATEGORY_FILTER = 1;

    private final String resourcePath;
    private final Map<String, Double> values = new LinkedHashMap<>();

    public FilterParam(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public FilterParam put(String name, double value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Double> getValues() {
        return values;
    }
}
