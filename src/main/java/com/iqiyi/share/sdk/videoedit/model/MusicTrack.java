/*
 * Immutable value holding a track's display name, file path and length in milliseconds; all three
 * are set once in the constructor and only read afterwards.
 */
package com.iqiyi.share.sdk.videoedit.model;

import java.io.Serializable;

/**
 * 下载到本地的一首配乐，按列表序列化保存在 files/music/download_music.dat 中。
 */
public class MusicTrack implements Serializable {

    /**
     * A fixed version id lets saved lists load again while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String path;
    private final long durationMs;

    public MusicTrack(String name, String path, long durationMs) {
        this.name = name;
        this.path = path;
        this.durationMs = durationMs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
