/*
 * A SurfaceView that builds and drives a video rendering pipeline from an effect engine, a
 * profile, a producer and a consumer. The consumer either previews onto this view's surface or
 * writes to an output path, through a hardware encoder's input surface or an avformat consumer.
 * Build runs only when the static engineState is 0 and mvState is idle; it leaves mvState at 4 and
 * engineState at 1, and stop releases everything and puts them back to 1 and 0. The expected order
 * is initFactory, surface creation for previews, a build through buildEditEffectWithSize or
 * prepare, then start, seek and effect calls. Seeks on every instance serialize on one static
 * lock.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iqiyi.share.sdk.videoedit.core.engine.EngineManager;
import com.iqiyi.share.sdk.videoedit.editor.EditorEngine;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.listener.SurfaceCreatedListener;
import com.iqiyi.video.effect.EffectBuilder;
import com.iqiyi.video.effect.EffectEngine;
import com.iqiyi.video.effect.EffectListener;
import com.iqiyi.video.effect.FilterParam;
import com.iqiyi.video.mediaplayer.IOutputFinishListener;
import com.iqiyi.video.mediaplayer.MediaCodecStorage;
import com.iqiyi.video.mediaplayer.MvModel;
import com.iqiyi.video.mediaplayer.VideoEncoder;

import java.util.ArrayList;

import org.briteno.framework.Consumer;
import org.briteno.framework.Factory;
import org.briteno.framework.Producer;
import org.briteno.framework.Profile;
import org.briteno.framework.Thumbnail;

public class GPUSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        IOutputFinishListener {
    // engine state: 0 idle, 1 built
    public static int engineState = 0;
    /**
     * Static, so seeks from every instance of this view take turns, not only seeks on the same
     * view.
     */
    private static Object seekLock = new Object();
    // MV state bits: 1 idle, 2 building, 4 built, 8 running, 16 stopping, 32 paused
    public int mvState;
    VideoFormatListener videoFormatListener;
    private SurfaceHolder surfaceHolder;
    private Context context;
    private Profile profile;
    Producer producer;
    Consumer consumer;
    private EffectEngine effect;
    private EditorEngine editor;
    private SurfaceCreatedListener surfaceCreatedListener;
    private VideoEncoder videoEncoder;
    /**
     * Set by a build that had an output path. It decides which handler message start posts, and it
     * stops surfaceDestroyed from tearing down an export.
     */
    private boolean outputProcess = false;
    private int frameCount = 0;
    private IOutputFinishListener outputFinishListener;
    private AssetManager assetManager;
    private String assetDir;
    private String basePath;
    double lastProgress = -1;
    /**
     * The square frame size that prepare uses for MV modes. Effect modes compute their own size
     * instead.
     */
    private int previewWidth = 480;
    private int previewHeight = 480;
    VideoProgressListener videoProgressListener;
    /**
     * Message 4097 is posted on a preview start and on resume, and 4098 on an export start. Pause
     * removes 4097 and stop removes both.
     */
    private Handler handler = new GestureListener(this);
    /**
     * Remembered so that startPlayback and resumePlayback can mute again after starting, and
     * setSoundEnabled can apply it at once.
     */
    private boolean soundEnabled = true;

    public GPUSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GPUSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GPUSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Registering this view as the holder callback is what lets surfaceCreated capture the holder
     * that preview builds need.
     */
    private void init(Context context) {
        this.context = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        editor = new EditorEngine(this.context);
    }

    /**
     * Polls 10 times, sleeping maxSleep / 10 ms between checks; 1000 gives ten sleeps of 100 ms.
     * It returns true if any bit of stateMask is set in mvState, and interruptions are ignored.
     */
    private boolean waitForMvState(int stateMask, int maxSleep) {
        boolean ret = false;
        for (int i = 0; i < 10; i++) {
            if ((mvState & stateMask) != 0) {
                break;
            }
            try {
                Thread.sleep(maxSleep / 10);
            } catch (Exception e) {
            }
        }
        ret = ((mvState & stateMask) != 0);
        return ret;
    }

    /**
     * Same polling as waitForMvState, but it needs engineState to equal stateVal exactly. Because
     * engineState is static, a build left active by another instance also blocks it.
     */
    private boolean waitForEngineState(int stateVal, int maxSleep) {
        boolean ret = false;
        for (int i = 0; i < 10; i++) {
            if (engineState == stateVal) {
                break;
            }
            try {
                Thread.sleep(maxSleep / 10);
            } catch (Exception e) {
            }
        }
        ret = (engineState == stateVal);
        return ret;
    }

    /**
     * Only a running or paused pipeline is torn down through stop. Any other state, such as 2
     * after a failed build, is forced to idle without releasing anything.
     */
    private void resetToIdle() {
        switch (mvState) {
            case 8: //running, falls through to paused
            case 32: {
                stop();
                break;
            }
            default: {
                break;
            }
        }
        mvState = 1;
    }

    /**
     * Called when a build fails part way. It releases whichever of effect, producer, profile and
     * encoder were created, and it leaves consumer, mvState and engineState as they are, so
     * mvState stays at 2.
     */
    private void releaseBuild() {
        if (effect != null) {
            effect.release();
        }
        if (producer != null) {
            producer.clearAll();
            producer.release();
        }
        if (profile != null) {
            profile.release();
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        producer = null;
        profile = null;
        effect = null;
    }

    /**
     * Registered as the finish listener of the hardware encoder or of the avformat consumer during
     * an export build.
     */
    @Override
    public void OnOutputFinish() {
        if (outputFinishListener != null) {
            // Forwards only when the consumer position has reached the producer length - 1.
            // Earlier callbacks are dropped.
            if (consumer.getPosition() >= producer.getLength() - 1) {
                outputFinishListener.OnOutputFinish();
            }
        }
    }

    /**
     * start the MV playback
     */
    public void start() {
        // On a timeout of about 1 s it resets to idle but still goes on; whether anything plays
        // then depends on consumer being non-null.
        if (!waitForMvState(4, 1000)) {
            Log.e("GpuSurfaceView", "invalid MV state " + mvState);
            resetToIdle();
        }
        if ((consumer == null)) {
            Log.e("GpuSurfaceView", "Null effect, Build first!");
        } else {
            Log.d("GpuSurfaceView", "Start");
            consumer.startPlayback();
            // Waits at most 40 × 50 ms = 2 s for the producer to have output and the consumer to
            // have moved past position 0. It proceeds after that even if neither happened.
            for (int i = 0; i < 40; i++) {
                if (producer.getOut() > 0 && consumer.getPosition() > 0) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
            // Preview builds post 4097 and export builds post 4098.
            if (!outputProcess) {
                handler.sendEmptyMessage(4097);
            } else {
                handler.sendEmptyMessage(4098);
            }

            mvState = 8;
        }
    }

    public void seekToProgress(double pro) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }

        // Seeking is only allowed when the pipeline is built (4), running (8) or paused (32).
        if (mvState != 8 && mvState != 32 && mvState != 4) {
            return;
        }
        synchronized (seekLock) {
            Log.i("GpuSurfaceView", "seekToProgress " + pro);
            // pro is a percentage: if producer.getPlaytime() returns 301 and pro is 50, pos = round(300 *
            // 0.5) = 150.
            int pos = (int) Math.round((producer.getPlaytime() - 1) * pro * 1.0 / 100);
            try {
                // Once playback has started the consumer seeks. In the built-but-not-started state
                // the producer is positioned directly.
                if (mvState == 8 || mvState == 32) {
                    consumer.seekTo(pos);
                } else {
                    producer.seekTo(pos);
                }
            } catch (Exception e) {
                Log.i("GpuSurfaceView", "seekToProgress engine already destroyed");
            }
        }
    }

    /**
     * forward an effect parameter update to the effect engine
     */
    public void setEffectParam(int category, int type, FilterParam param) {
        // A build creates effect before producer and stop clears them together, so this guard also
        // covers effect.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.updateEffectParam(category, type, param);
    }

    /**
     * seek mv preview to tick in millisecond, tick range is in [0, mv duration]
     *
     * @param tick position in milliseconds
     */
    public void seekToTime(long tick) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        // Same gate as seekToProgress: the state must be built, running or paused.
        if (mvState != 8 && mvState != 32 && mvState != 4) {
            return;
        }
        synchronized (seekLock) {
            Log.i("GpuSurfaceView", "seekToTime " + tick);
            int playtime = producer.getPlaytime();
            // Example: if profile.getFps() returns 30 and tick is 2500, pos = 75. The result is then
            // clamped to [0, producer.getPlaytime() - 1].
            int pos = Math.round(profile.getFps() * tick / 1000.0F);
            if (pos < 0) {
                pos = 0;
            } else if (pos > playtime - 1) {
                pos = playtime - 1;
            }
            try {
                // Same consumer-or-producer choice as seekToProgress, depending on whether
                // playback has started.
                if (mvState == 8 || mvState == 32) {
                    consumer.seekTo(pos);
                } else {
                    producer.seekTo(pos);
                }
            } catch (Exception e) {
                Log.i("GpuSurfaceView", "seekToTime engine already destroyed");
            }
        }
    }

    /**
     * Must run before a build. It sets mvState to idle, which the build waits for, and stores
     * assetDir, which becomes the engine key when previewId is null.
     */
    public void initFactory(AssetManager assetMgr, String assetPrefix, String cacheDir) {
        Log.i("GpuSurfaceView", "initFactory");
        assetManager = assetMgr;
        assetDir = assetPrefix;
        basePath = cacheDir;
        mvState = 1;
        Factory.initFramework(assetManager, assetDir, basePath);
    }

    /**
     * Does nothing unless a build has completed.
     */
    public void applyEffect(final EffectListener eventListener) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.setEffectListener(eventListener);
    }

    /**
     * Static pass-through that does not depend on the pipeline state.
     */
    public void generateThumbnail(String inputPath, byte[] imageBytes,
                                  int tick, int timeBase, byte[] audioBytes) {
        Thumbnail.fetchThumbnail(inputPath, imageBytes, tick, timeBase, audioBytes);
    }

    /**
     * Does nothing unless a pipeline is built. The list goes to the effect engine as given.
     */
    public void setClipList(ArrayList clipList) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.setClipList(clipList);
    }

    public void setClipListWithFlag(ArrayList clipList, boolean useFastCut) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.setClipListWithFlag(clipList, useFastCut);
    }

    /**
     * Defaults: 640 × 360 at 30 fps and a bitrate of 4,000,000.
     */
    public boolean buildEditEffect(ArrayList sourceList, String previewId, String outputPath) {
        return buildEditEffectWithSize(sourceList, previewId, outputPath, 640, 360, 30, 4000000);
    }

    public boolean buildEditEffectWithSize(ArrayList sourceList, String previewId,
                                           String outputPath,
                                           int width, int height, int fps, int bitrate) {
        Log.i("GpuSurfaceView", "buildEditEffect " + engineState);
        boolean ret = false;
        // Gives up after about 1 s if some view still has an active build, because engineState is
        // not reset until stop.
        if (!waitForEngineState(0, 1000)) {
            Log.e("GpuSurfaceView", "invalid engine state " + engineState);
            return ret;
        }
        // A view in any non-idle state is forced idle. Running or paused pipelines are stopped
        // first.
        if (!waitForMvState(1, 1000)) {
            Log.e("GpuSurfaceView", "invalid MV state " + mvState);
            resetToIdle();
        }

        String key = previewId;
        if (key == null) {
            key = assetDir;
        }

        // State 2 marks the build as in progress. It remains 2 if any step below fails.
        mvState = 2;
        // Registers the sources with the static MediaCodecStorage tables; stop clears those
        // tables.
        MediaCodecStorage.updateFileInfo(sourceList);
        effect = EffectBuilder.getInstance().createEngine(context, key);
        profile = effect.getProfile();

        profile.setFrameRate(fps, 1);
        profile.setWidth(width);
        // Height is rounded down to even, for example 361 becomes 360. Width is used as given, and
        // the hardware encoder gets the unrounded height.
        profile.setHeight(height / 2 * 2);
        try {
            producer = effect.createProducer(sourceList);
        } catch (Exception e) {
            Log.e("GpuSurfaceView", e.toString());
            releaseBuild();
            return ret;
        }
        try {
            // A null output path means preview. Preview needs surfaceCreated to have stored a
            // holder first, otherwise the build fails.
            if (outputPath == null) {
                if (surfaceHolder == null) {
                    Log.e("GpuSurfaceView", "surface not ready");
                    releaseBuild();
                    return ret;
                }
                consumer = new Consumer(
                        profile, "sdl_preview", surfaceHolder.getSurface());
                // Preview uses GL mode 1 and both export consumers use GL mode 0.
                consumer.setGlMode(1);
            } else {
                //For encoding final video
                if (VideoEncoder.deviceSupportHwEncoder()) {
                    videoEncoder = new VideoEncoder(width, height, bitrate, outputPath);
                    videoEncoder.setOnOutputFinishListener(this);
                    videoEncoder.start();
                    consumer = new Consumer(
                            profile, "media_encoder", videoEncoder.getInputSurface());
                } else {
                    consumer = new Consumer(profile, "avformat", outputPath);
                    consumer.setFinishListener(this);
                    consumer.setInt("bitrate", bitrate);
                }
                consumer.setGlMode(0);
            }
        } catch (Exception e) {
            Log.e("GpuSurfaceView", e.toString());
            releaseBuild();
            return ret;
        }
        // Connects the consumer to the producer, records the output mode, marks the view built and
        // blocks other builds through the static engineState. The view is then registered as the
        // active view.
        Factory.listenForEgl(consumer.getConsumer());
        consumer.connectService(producer);
        outputProcess = outputPath == null ? false : true;
        mvState = 4;
        engineState = 1;
        EngineManager.getInstance(context).setActiveView(this);
        ret = true;
        return ret;
    }

    /**
     * Builds the engine for one of four jobs: 0 MV preview, 1 effect preview, 2 MV export, 3 effect
     * export. The music models are added to the sources as audio tracks. An MV renders the square
     * previewWidth x previewHeight frame; an effect keeps the first video's shape with its longer
     * side at 640. The MV or effect index then goes to the engine, with the MV resources found
     * under effectDir/mv(index - 1). A null outputPath previews on this surface.
     */
    public boolean prepare(int mode, ArrayList videoList, ArrayList musicList, int effectIndex,
                           String effectDir, String outputPath, boolean soundOn) {
        soundEnabled = soundOn;
        ArrayList sources = new ArrayList();
        if (videoList != null) {
            sources.addAll(videoList);
        }
        if (musicList != null) {
            for (Object music : musicList) {
                // Each music model is copied before its type is set to audio, so the caller's
                // objects are not changed.
                MvModel track = new MvModel((MvModel) music);
                track.setItemType(MvModel.TYPE_AUDIO);
                sources.add(track);
            }
        }
        boolean mv = mode == 0 || mode == 2;
        int width = previewWidth;
        int height = previewHeight;
        if (!mv && videoList != null && !videoList.isEmpty()) {
            MvModel first = (MvModel) videoList.get(0);
            int w = first.getWidth();
            int h = first.getHeight();
            // A rotation of 90 or 270 swaps the sides, so the output keeps the displayed
            // orientation.
            if (first.getAngel() == 90 || first.getAngel() == 270) {
                int t = w;
                w = h;
                h = t;
            }
            // Example: 1920 × 1080 gives a scale of 640 / 1920 and an output of 640 × 360. Rotated
            // by 90 it gives 360 × 640. 1280 × 718 gives 640 × 359, which rounds down to the even
            // 358. Zero or missing sizes keep the square preview size.
            if (w > 0 && h > 0) {
                float scale = 640f / Math.max(w, h);
                width = Math.round(w * scale) / 2 * 2;
                height = Math.round(h * scale) / 2 * 2;
            }
        }
        // effectDir serves as the build key, and the build falls back to assetDir when it is null.
        // Frame rate and bitrate are fixed at 30 and 4,000,000.
        if (!buildEditEffectWithSize(sources, effectDir, outputPath, width, height, 30, 4000000)) {
            return false;
        }
        // The path is plain concatenation: effectDir "a/" with index 1 gives "a/mv0". Effect
        // modes, index 0 or a null effectDir give a null path.
        FilterParam param = new FilterParam(mv && effectIndex > 0 && effectDir != null
                ? effectDir + "mv" + (effectIndex - 1) : null);
        // The guard in setEffectParam passes here because the build just succeeded.
        setEffectParam(mv ? FilterParam.CATEGORY_MV : FilterParam.CATEGORY_FILTER, effectIndex, param);
        if (videoFormatListener != null) {
            videoFormatListener.onVideoFormatChanged(width, height);
        }
        return true;
    }

    /**
     * Starts what prepare built, muted when sound is off.
     */
    public void startPlayback() {
        // Mute is applied again after start so a sound-off setting also covers the newly started
        // playback.
        start();
        if (!soundEnabled) {
            setAllAudioOff(true);
        }
    }

    public void stopPlayback() {
        stop();
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * Resumes a paused playback, keeping sound off when it was switched off.
     */
    public void resumePlayback() {
        resume();
        if (!soundEnabled) {
            setAllAudioOff(true);
        }
    }

    /**
     * Pauses because the screen is leaving; the user resumes it with the play button.
     */
    public void suspendPlayback() {
        pause();
    }

    /**
     * Takes effect immediately when a consumer exists, and is remembered for later starts and
     * resumes.
     */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        setAllAudioOff(!enabled);
    }

    public void startPaused() {
        // Same gate as start: it waits about 1 s for the built state and resets to idle on a
        // timeout.
        if (!waitForMvState(4, 1000)) {
            Log.e("GpuSurfaceView", "invalid MV state " + mvState);
            resetToIdle();
        }
        if ((consumer == null)) {
            Log.e("GpuSurfaceView", "Null effect, Build first!");
        } else {
            Log.d("GpuSurfaceView", "startPaused");
            // The consumer is paused before it starts, so playback begins paused and muted. It
            // then gets the same step request that step() sends. No handler message is posted,
            // unlike start.
            consumer.pausePlayback();
            consumer.startPlayback();
            setAllAudioOff(true);
            consumer.setInt("step", 1);
            mvState = 32;
        }
    }

    /**
     * stop mv preview
     */
    public void stop() {
        // Does nothing unless a pipeline is built, and gives up if the state is not built, running
        // or paused within about 1 s.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        if (!waitForMvState(4 | 8 | 32, 1000)) {
            Log.e("GpuSurfaceView", "invalid MV state " + mvState);
            return;
        }
        Log.i("GpuSurfaceView", "stop " + engineState);
        // State 16 marks the teardown. The handler messages are removed before the consumer stops.
        mvState = 16;
        handler.removeMessages(4097);
        handler.removeMessages(4098);
        // The consumer is stopped and released before the effect, producer and profile it was fed
        // from are released.
        consumer.stopPlayback();
        consumer.release();
        consumer = null;
        effect.release();
        producer.clearAll();
        producer.release();
        profile.release();
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        producer = null;
        profile = null;
        effect = null;
        // Clears the static codec tables that the build filled through updateFileInfo.
        if(MediaCodecStorage.decoderInfo.size()>0){
            MediaCodecStorage.decoderInfo.clear();
        }
        if(MediaCodecStorage.fileInfo.size()>0){
            MediaCodecStorage.fileInfo.clear();
        }
        outputProcess = false;
        Log.i("GpuSurfaceView", "stop isOutputProcess " + outputProcess);
        // Going back to idle and engineState 0 is what allows the next build on any instance.
        mvState = 1;
        engineState = 0;
    }

    /**
     * pause mv preview
     */
    public void pause() {
        // Refreshes mvState first, so a pipeline the engine has already paused is seen as 32.
        mvState = getCurrentState();
        if (producer == null) {
            return;
        }
        Log.d("GpuSurfaceView", "pause ");
        try {
            consumer.pausePlayback();
            // If the pause throws, the method returns before the state changes and before the
            // message is removed.
            setAllAudioOff(true);
        } catch (Exception e) {
            return;
        }
        mvState = 32;
        handler.removeMessages(4097);
    }

    /**
     * resume mv preview
     */
    public void resume() {
        // Only a paused pipeline (32) is resumed. Any other state returns unchanged.
        mvState = getCurrentState();
        if (mvState != 32) {
            return;
        }
        if (producer == null) {
            return;
        }
        Log.d("GpuSurfaceView", "resume ");
        try {
            // Speed is restored to 1.0 because isPaused also treats a zero producer speed as
            // paused.
            producer.setSpeed(1.0);
            consumer.resumePlayback();
            setAllAudioOff(false);
        } catch (Exception e) {
            return;
        }
        // Back to running, and the preview message is posted again.
        mvState = 8;
        handler.sendEmptyMessage(4097);
    }

    /**
     * Paused means the consumer's pause flag is nonzero or the producer's speed is 0. Any
     * exception, including one caused by a null consumer or producer, counts as paused.
     */
    public boolean isPaused() {
        boolean ret = false;
        try {
            ret = (consumer.getInt("pause") != 0
                    || producer.getSpeed() == 0.0);
        } catch (Exception e) {
            Log.i("GpuSurfaceView", "isPaused destroyed");
            ret = true;
        }
        return ret;
    }

    /**
     * step to next frame
     */
    public void step() {
        Log.i("GpuSurfaceView", "step");
        // A built but unstarted pipeline is started paused. In any other state the pipeline is
        // paused and one step is requested, and errors are ignored.
        if (mvState == 4) {
            startPaused();
        } else {
            pause();
            try {
                consumer.setInt("step", 1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * get current progress [0, 100]
     *
     * @return double
     */
    public double getCurProgress() {
        double ret = 0;
        // Returns 0 when nothing is built.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return ret;
        }

        try {
            int playtime = producer.getPlaytime();
            // Example: 150 of producer.getPlaytime() = 301 gives 50.0. When it is 1, double
            // division by zero yields Infinity or NaN rather than throwing.
            ret = (consumer.getPosition() * 100.0) / (playtime - 1);
            Log.i("GpuSurfaceView", "getCurProgress " + ret);
        } catch (Exception e) {
            Log.i("GpuSurfaceView", "getCurProgress destroyed");
        }
        return ret;
    }

    /**
     * get current position in milliseconds
     *
     * @return long
     */
    public long getCurTime() {
        // Returns 0 when nothing is built.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return 0;
        }
        // Example: 75 with profile.getFps() returning 30 gives 2500 ms.
        long ret = (long) (consumer.getPosition() * 1000 / profile.getFps());
        Log.i("GpuSurfaceView", "getCurTime " + ret);
        return ret;
    }

    public int getCurrentState() {
        // Turns running into paused when the engine reports a pause that did not come through
        // pause().
        if (mvState == 8 && isPaused()) {
            mvState = 32;
        }
        return mvState;
    }

    public SurfaceCreatedListener getOnSurfaceCreatedListener() {
        return surfaceCreatedListener;
    }

    public long getPlayDuration() {
        // Returns 0 when nothing is built.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return 0;
        }
        return effect.getPlayDuration();
    }

    public VideoProgressListener getmVideoProgressListener() {
        return videoProgressListener;
    }

    public void togglePlay() {
        Log.d("GpuSurfaceView", " TogglePlay ");
        // Decides from the engine's state, not from mvState. With no consumer, isPaused is true,
        // so this calls resume, which returns because the state is not 32.
        if (isPaused()) {
            resume();
        } else {
            pause();
        }
    }

    public boolean isOutputProcess() {
        return outputProcess;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("GpuSurfaceView", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("GpuSurfaceView", "onDetachedFromWindow");
    }

    /**
     * Set all audio off
     *
     * @param off true to mute
     */
    public void setAllAudioOff(boolean off) {
        // Does nothing when no consumer is built, and errors from the engine are ignored.
        Consumer c = consumer;
        try {
            if (null != c) {
                if (off) {
                    consumer.setInt("mute", 1);
                } else {
                    consumer.setInt("mute", 0);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs a built engine, because effect is null before a build and after stop.
     */
    public void setDefaultBrightness(double def) {
        effect.setDefaultBrightness(def);
    }

    public void setDefaultContrast(double def) {
        effect.setDefaultContrast(def);
    }

    public void setDefaultSaturation(double def) {
        effect.setDefaultSaturation(def);
    }

    public void setFilterIntensity(double intensity) {
        effect.setFilterIntensity(intensity);
    }

    public void setFilteredBrightness(double brightness) {
        effect.setFilteredBrightness(brightness);
    }

    public void setFilteredContrast(double contrast) {
        effect.setFilteredContrast(contrast);
    }

    public void setOnOutputFinishListener(IOutputFinishListener onOutputFinishListener) {
        this.outputFinishListener = onOutputFinishListener;
    }

    public void setOnSurfaceCreatedListener(SurfaceCreatedListener surfaceCreatedListener) {
        this.surfaceCreatedListener = surfaceCreatedListener;
    }

    public void setPlayDuration(long duration) {
        // Does nothing unless a pipeline is built.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.setPlayDuration(duration);
    }

    public void setPlayLoop(boolean loop) {
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        Log.i("GpuSurfaceView", "set loop " + loop);
        // Sets the producer's "eof" property to "loop" or "pause", which selects what happens at
        // the end of the media.
        if (loop) {
            producer.setString("eof", "loop");
        } else {
            producer.setString("eof", "pause");
        }
    }

    public void setPlayStartTime(long tick) {
        // Does nothing unless a pipeline is built.
        if ((consumer == null) || (producer == null) || (profile == null)) {
            return;
        }
        effect.setPlayStartTime(tick);
    }

    public void setVideoFormatListener(VideoFormatListener videoFormatListener) {
        this.videoFormatListener = videoFormatListener;
    }

    /**
     * Needs a built engine, because effect is null before a build and after stop.
     */
    public void setVolumeRatio(int ratio) {
        effect.setVolumeRatio(ratio);
    }

    public void setmVideoProgressListener(VideoProgressListener videoProgressListener) {
        this.videoProgressListener = videoProgressListener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("GpuSurfaceView", " surfaceChanged " + " width " + width + " height " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("GpuSurfaceView", " surfaceCreated ");
        // The holder is stored before the listener is notified, so a listener that builds a
        // preview in onSurfaceCreated finds the surface ready.
        surfaceHolder = holder;
        if (surfaceCreatedListener != null) {
            surfaceCreatedListener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("GpuSurfaceView", " surfaceDestroyed ");
        // A preview renders to this surface and is stopped. An export renders to an encoder or a
        // file and keeps running.
        if (!outputProcess) {
            stop();
        }
        if (surfaceCreatedListener != null) {
            surfaceCreatedListener.onSurfaceDestroyed();
        }
    }
}
