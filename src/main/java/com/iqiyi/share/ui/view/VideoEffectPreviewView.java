/*
 * Plays a clipped stretch of a GalleryView video alongside optional looping background audio, and
 * shows progress within the clip as 0 to 100 on a SegmentedSeekBar. The clip runs from
 * videoClipLeftPos to videoClipRightPos. Playback positions reported by GalleryView through
 * onPlayingProcess are posted to the handler. updateProgress turns a position into a percentage,
 * and seekToPosition turns a percentage back into a video position and a wrapped audio position.
 * Dragging the seek bar pauses playback while the drag lasts and resumes it afterwards only if it
 * was playing before. Call setVideoList before the clip setters, because it resets both bounds to
 * the full video.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.share.opengles.iqiyigallery.GalleryView;
import com.android.share.opengles.iqiyigallery.IGalleryInfo;
import com.iqiyi.share.R;
import com.iqiyi.share.model.MaterialSegments;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoEffectPreviewView extends RelativeLayout implements View.OnClickListener, IGalleryInfo,
        SeekBarChangeListener {
    private FrameLayout previewFrame;
    private RelativeLayout playButtonLayout;
    private ImageView playIcon;
    private SegmentedSeekBar seekBar;
    /**
     * Receives MSG_PROGRESS messages from onPlayingProcess, with the truncated position as arg1.
     */
    public PlaybackHandler handler = new PlaybackHandler(this);
    private LinearLayout controlLayout;
    private GalleryView galleryView;
    private Context context;
    private boolean paused = false;
    /**
     * Holds the paused state from when a drag began, so onStopTrackingTouch knows whether to
     * resume.
     */
    private boolean wasPausedBeforeSeek = paused;
    private long videoDuration;
    private MaterialSegments videoList;
    /**
     * The clip bounds use the same units as galleryView.seekTo and the duration of videoList, and
     * setVideoList sets them to 0 and that duration.
     */
    private int videoClipLeftPos;
    private int videoClipRightPos;
    private MediaPlayer mediaPlayer;
    private String audioFilePath;
    private FileInputStream audioStream;
    /**
     * The audio length in milliseconds from MediaPlayer, used in seekToPosition to wrap audio
     * offsets.
     */
    private long audioDuration;

    public VideoEffectPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public VideoEffectPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_video_effect_preview, this, true);
        controlLayout = (LinearLayout) findViewById(R.id.layout_control);
        playButtonLayout = (RelativeLayout) findViewById(R.id.layout_play_button);
        previewFrame = (FrameLayout) findViewById(R.id.preview_frame);
        seekBar = (SegmentedSeekBar) findViewById(R.id.sb_position);
        seekBar.setVisibility(View.VISIBLE);
        playIcon = (ImageView) findViewById(R.id.btn_play);
        this.context = context;

        playIcon.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        previewFrame.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Builds a looping player on the audio file's descriptor. On any caught failure the player is
     * released and set to null and a toast is shown, so callers must check mediaPlayer again
     * afterwards. setDataSource has already taken the descriptor, so the stream is closed in
     * finally whatever the outcome.
     */
    private void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(audioFilePath);
            audioStream = new FileInputStream(file);
            mediaPlayer.setDataSource(audioStream.getFD());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            audioDuration = mediaPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtil.ToastShort(context, context.getString(R.string.share_exception_music_init));
        } catch (SecurityException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtil.ToastShort(context, context.getString(R.string.share_exception_music_init));
        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtil.ToastShort(context, context.getString(R.string.share_exception_music_init));
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtil.ToastShort(context, context.getString(R.string.share_exception_music_init));
        } finally {
            if (audioStream != null) {
                try {
                    audioStream.close();
                } catch (IOException e) {
                    QLog.p("audio stream close failed");
                }
                audioStream = null;
            }
        }
    }

    /**
     * Does nothing until a galleryView exists. A progress of 0, for example after resetPlayback,
     * rewinds the video to the clip start first. The audio player is created lazily the first time
     * playback starts.
     */
    public void startPlayback() {
        if (galleryView != null) {
            paused = false;
            if (seekBar.getProgress() == 0) {
                galleryView.seekTo(videoClipLeftPos);
            }
            if (galleryView != null) {
                galleryView.toContinue();
            }
            if (!TextUtils.isEmpty(audioFilePath)) {
                if (mediaPlayer == null)
                    prepareMediaPlayer();
                if (mediaPlayer != null)
                    mediaPlayer.start();
            }
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A position past the right bound ends the clip and resets it. Otherwise the position is
     * mapped to a percentage of the clip, for example left 1000, right 5000 and position 3000 give
     * 2000*100/4000 = 50.
     */
    public void updateProgress(int position) {
        if (position > videoClipRightPos) {
            resetPlayback();
        } else {
            int scaledRight = videoClipRightPos - videoClipLeftPos;

            int adjustPos = (int) (((position - videoClipLeftPos) * 100 * 1.0) / scaledRight);
            seekBar.setProgress(adjustPos);
        }
    }

    /**
     * Shows only the part of the material segments inside the clip, and does nothing before
     * setVideoList.
     */
    public void updateSegments(int videoClipLeftPos, int videoClipRightPos) {
        if (videoList != null) {
            MaterialSegments segments = videoList.subSegments(videoClipLeftPos, videoClipRightPos);
            seekBar.setSegments(segments);
        }
    }

    @Override
    public void onStartTrackingTouch(SegmentedSeekBar seekBar) {
        // Records the state before pausing, since pausePlayback always sets paused to true.
        wasPausedBeforeSeek = paused;
        pausePlayback();
        QLog.p("onStartTrackingTouch");
    }

    @Override
    public void onProgressChanged(SegmentedSeekBar seekBar, final int progress) {
        seekToPosition(progress);
    }

    public void pausePlayback() {
        if (galleryView != null) {
            galleryView.toPause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playIcon.setVisibility(View.VISIBLE);
        paused = true;
    }

    /**
     * Turns a percentage into a clip position. With left 1000, right 5000 and progress 25, the
     * video seeks to 2000. The audio is measured from the clip start and wraps around the looping
     * track, so with a 3000 ms track a 4000 offset seeks the audio to 1000.
     */
    public void seekToPosition(final int progress) {
        if (galleryView != null) {
            float pos = (float) (videoClipLeftPos + (videoClipRightPos - videoClipLeftPos) * progress / 100.0);
            QLog.p("Seek to  videoClipLeftPos " + videoClipLeftPos + " videoClipRightPos " + videoClipRightPos + " progress " + progress + " pos " + pos);
            galleryView.seekTo(pos);
        }
        // Without an audio path only the video is moved.
        if (TextUtils.isEmpty(audioFilePath))
            return;
        {
            if (mediaPlayer == null)
                prepareMediaPlayer();
            if (mediaPlayer == null)
                return;
            int pos = (int) (videoClipLeftPos + (videoClipRightPos - videoClipLeftPos) * progress / 100.0);
            pos = (int) ((pos - videoClipLeftPos) % audioDuration);
            mediaPlayer.seekTo(pos);
            QLog.p("Seek to  videoClipLeftPos " + videoClipLeftPos + " videoClipRightPos " + videoClipRightPos + " progress " + progress + " pos " + pos);
        }
    }

    /**
     * Applies the final thumb position again, then resumes only if playback was running when the
     * drag started.
     */
    @Override
    public void onStopTrackingTouch(SegmentedSeekBar seekBar) {
        QLog.p("onStopTrackingTouch");
        seekToPosition(seekBar.getProgress());
        if (!wasPausedBeforeSeek) {
            startPlayback();
        }
    }

    /**
     * Puts the video back at the clip start and the audio at 0, then pauses with the seek bar at
     * 0, so the next startPlayback begins from the left bound.
     */
    public void resetPlayback() {
        if (galleryView != null)
            galleryView.seekTo(videoClipLeftPos + 1);
        if (mediaPlayer != null)
            mediaPlayer.seekTo(0);
        pausePlayback();
        seekBar.setProgress(0);
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Returns -1 when there is no seek bar.
     */
    public int getProgress() {
        if (seekBar != null)
            return seekBar.getProgress();
        else return -1;
    }

    /**
     * Both the icon and its container toggle play and pause. The preview frame is also registered
     * but matches no case, so clicking it has no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
            case R.id.layout_play_button:
                if (!paused) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
        }
    }

    /**
     * Reports arrive only while playing, truncated to int, and are sent through the handler rather
     * than applied here.
     */
    @Override
    public void onPlayingProcess(float percentage) {
        if (!paused) {
            handler.sendMessage(handler.obtainMessage(PlaybackHandler.MSG_PROGRESS, (int) percentage, 0));
        }
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    /**
     * Moving a bound pauses playback, clears progress, shows the frame at the new bound and
     * rebuilds the visible segments.
     */
    public void setVideoClipLeftPos(int videoClipLeftPos) {
        this.videoClipLeftPos = videoClipLeftPos;
        if (!paused)
            pausePlayback();
        seekBar.setProgress(0);
        galleryView.seekTo(videoClipLeftPos);
        updateSegments(this.videoClipLeftPos, this.videoClipRightPos);
    }

    public void setVideoClipRightPos(int videoClipRightPos) {
        this.videoClipRightPos = videoClipRightPos;
        if (!paused)
            pausePlayback();
        seekBar.setProgress(0);
        galleryView.seekTo(videoClipRightPos);
        updateSegments(this.videoClipLeftPos, this.videoClipRightPos);
    }

    /**
     * Resets the clip to cover the whole video, so any earlier bounds are lost. The video position
     * itself is not moved.
     */
    public void setVideoList(MaterialSegments arg) {
        videoList = arg;
        videoDuration = videoList.getDuration();
        seekBar.setSegments(arg);
        videoClipLeftPos = 0;
        videoClipRightPos = (int) videoDuration;
        seekBar.setProgress(0);
    }

}
