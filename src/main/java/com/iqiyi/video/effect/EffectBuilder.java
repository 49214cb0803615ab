package com.iqiyi.video.effect;

import android.content.Context;

/**
 * 创建编辑引擎。
 */
public class EffectBuilder {

    private static EffectBuilder instance;

    private EffectBuilder() {
    }

    public static synchronized EffectBuilder getInstance() {
        if (instance == null) {
            instance = new EffectBuilder();
        }
        return instance;
    }

    /**
     * @param key 特效资源的根目录
     */
    public EffectEngine createEngine(Context context, String key) {
        return new EffectEngine(context, key);
    }
}
