package com.iqiyi.video.effect;

/**
 * 特效应用到画面后的回调。
 */
public interface EffectListener {
    /**
     * @param category FilterParam.CATEGORY_MV 或 CATEGORY_FILTER
     * @param type     特效序号，0 为无
     */
    void onEffectApplied(int category, int type);
}
