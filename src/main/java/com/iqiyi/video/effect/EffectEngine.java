package com.iqiyi.video.effect;

import android.content.Context;

import com.iqiyi.video.mediaplayer.MvModel;

import org.briteno.framework.Filter;
import org.briteno.framework.Playlist;
import org.briteno.framework.Producer;
import org.briteno.framework.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频编辑引擎：按输出参数（Profile）把素材排成一条播放列表，在其上加 MV 模板或滤镜，并调节亮度、对比度、
 * 饱和度、特效强度、音量和播放范围。Profile 与播放列表由调用者（GPUSurfaceView）释放；release 只释放
 * 本引擎加的特效。
 */
public class EffectEngine {

    /** 视频、图片素材的解码器 */
    private static final String PRODUCER_SERVICE = "avformat";
    /** 图片素材显示的时长（毫秒） */
    private static final long IMAGE_DURATION_MS = 3000;

    private final Context context;
    private final String resourceRoot;
    private final Profile profile;
    private Playlist playlist;
    private final List<Producer> clips = new ArrayList<>();
    private Filter filter;
    private EffectListener effectListener;

    private double defaultBrightness = 0.0;
    private double defaultContrast = 1.0;
    private double defaultSaturation = 1.0;
    private double filterIntensity = 1.0;
    private double filteredBrightness = 0.0;
    private double filteredContrast = 1.0;
    private long playStartTime = 0;
    private long playDuration = 0;

    EffectEngine(Context context, String resourceRoot) {
        this.context = context.getApplicationContext();
        this.resourceRoot = resourceRoot;
        this.profile = new Profile();
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * 把素材（MvModel：视频、图片、音频）依次放进播放列表。每段按自己的开始时间、时长和播放速度截取。
     */
    public Producer createProducer(ArrayList sources) throws Exception {
        playlist = new Playlist();
        setClipList(sources);
        return playlist;
    }

    public void setClipList(ArrayList sources) {
        setClipListWithFlag(sources, false);
    }

    /**
     * 重排播放列表；useFastCut 时截取点对齐到关键帧，不重新编码。
     */
    public void setClipListWithFlag(ArrayList sources, boolean useFastCut) {
        if (playlist == null) {
            return;
        }
        playlist.clearAll();
        for (Producer clip : clips) {
            clip.release();
        }
        clips.clear();
        if (sources == null) {
            return;
        }
        playlist.setInt("fast_cut", useFastCut ? 1 : 0);
        for (Object source : sources) {
            MvModel model = (MvModel) source;
            Producer clip = new Producer(profile, PRODUCER_SERVICE, model.getPath());
            long duration = model.getDuration() > 0 ? model.getDuration()
                    : (model.getItemType() == MvModel.TYPE_PIC ? IMAGE_DURATION_MS : 0);
            int in = toFrames(model.getStartTime());
            int out = duration > 0 ? toFrames(model.getStartTime() + duration) - 1 : clip.getLength() - 1;
            if (model.getPlaySpeed() > 0 && model.getPlaySpeed() != 1.0) {
                clip.setSpeed(model.getPlaySpeed());
            }
            if (model.getItemType() == MvModel.TYPE_AUDIO) {
                clip.setInt("audio_track", 1);
            }
            playlist.appendProducer(clip, in, Math.max(in, out));
            clips.add(clip);
        }
        applyRange();
    }

    private int toFrames(long timeMs) {
        return Math.round(profile.getFps() * timeMs / 1000f);
    }

    /**
     * 加上（或替换）一个特效；type 为 0 时去掉特效。随后通知监听者。
     */
    public void updateEffectParam(int category, int type, FilterParam param) {
        if (playlist == null) {
            return;
        }
        if (filter != null) {
            playlist.detachFilter(filter);
            filter.release();
            filter = null;
        }
        if (type > 0) {
            String library = category == FilterParam.CATEGORY_MV ? "mv" : "filter";
            filter = new Filter(profile, library, String.valueOf(type));
            if (param != null) {
                if (param.getResourcePath() != null) {
                    filter.setString("resource", param.getResourcePath());
                } else if (resourceRoot != null) {
                    filter.setString("resource", resourceRoot);
                }
                for (Map.Entry<String, Double> value : param.getValues().entrySet()) {
                    filter.setDouble(value.getKey(), value.getValue());
                }
            }
            applyFilterValues();
            playlist.attachFilter(filter);
        }
        if (effectListener != null) {
            effectListener.onEffectApplied(category, type);
        }
    }

    private void applyFilterValues() {
        if (filter == null) {
            return;
        }
        filter.setDouble("brightness", defaultBrightness);
        filter.setDouble("contrast", defaultContrast);
        filter.setDouble("saturation", defaultSaturation);
        filter.setDouble("intensity", filterIntensity);
        filter.setDouble("filtered_brightness", filteredBrightness);
        filter.setDouble("filtered_contrast", filteredContrast);
    }

    public void setEffectListener(EffectListener listener) {
        this.effectListener = listener;
    }

    public void setDefaultBrightness(double value) {
        defaultBrightness = value;
        applyFilterValues();
    }

    public void setDefaultContrast(double value) {
        defaultContrast = value;
        applyFilterValues();
    }

    public void setDefaultSaturation(double value) {
        defaultSaturation = value;
        applyFilterValues();
    }

    public void setFilterIntensity(double value) {
        filterIntensity = value;
        applyFilterValues();
    }

    public void setFilteredBrightness(double value) {
        filteredBrightness = value;
        applyFilterValues();
    }

    public void setFilteredContrast(double value) {
        filteredContrast = value;
        applyFilterValues();
    }

    /**
     * 原声音量，0 到 100
     */
    public void setVolumeRatio(int ratio) {
        if (playlist != null) {
            playlist.setDouble("volume", Math.max(0, Math.min(100, ratio)) / 100.0);
        }
    }

    public void setPlayStartTime(long startMs) {
        playStartTime = Math.max(0, startMs);
        applyRange();
    }

    public void setPlayDuration(long durationMs) {
        playDuration = Math.max(0, durationMs);
        applyRange();
    }

    private void applyRange() {
        if (playlist == null) {
            return;
        }
        int in = toFrames(playStartTime);
        int out = playDuration > 0 ? toFrames(playStartTime + playDuration) - 1 : playlist.getLength() - 1;
        playlist.setInAndOut(in, Math.max(in, out));
    }

    /**
     * 播放时长（毫秒）：设了播放范围时为该范围，否则为整条播放列表
     */
    public long getPlayDuration() {
        if (playDuration > 0) {
            return playDuration;
        }
        if (playlist == null || profile.getFps() <= 0) {
            return 0;
        }
        return (long) (playlist.getPlaytime() * 1000 / profile.getFps());
    }

    /**
     * 释放本引擎加的特效和各段素材；播放列表与 Profile 由调用者释放
     */
    public void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
        for (Producer clip : clips) {
            clip.release();
        }
        clips.clear();
        effectListener = null;
    }
}
