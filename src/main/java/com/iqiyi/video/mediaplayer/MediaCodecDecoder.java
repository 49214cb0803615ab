/*
 * Decodes one media file with Android's MediaExtractor and MediaCodec. Video frames render into a
 * SurfaceTexture built on a caller-supplied GL texture id. Audio either goes to an AudioTrack
 * (real-time mode) or collects in a byte buffer for mixing. The expected call order is: construct,
 * setVideoInfo, prepare or prepareAsync, startPlay, then repeated updateST calls that decode up to
 * a target time and latch the newest frame. A seek is recorded by seek(), performed by
 * decodeVideoFrame, and handed to the audio side through mReqAudioPos. The caller thread, the
 * prepare thread and the audio thread share these fields, and the decode methods synchronize on
 * the instance.
 */
package com.iqiyi.video.mediaplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Implements the frame listener so the SurfaceTexture can raise mFrameAvailable, which updateST
 * polls before latching a frame.
 */
public class MediaCodecDecoder implements SurfaceTexture.OnFrameAvailableListener {

    //=====private param=======
    private static final String TAG = "MDecoder";
    /**
     * While true, prepare and prepareAsync freeze every other registered decoder that is prepared
     * or still preparing, so only this one holds codecs.
     */
    private static final boolean mOnlyOneCodecAllowed = true;
    private MediaExtractor mAudioExtractor;
    private MediaExtractor mVideoExtractor;
    private MediaCodec mAudioDecoder;
    private MediaCodec mVideoDecoder;
    private AudioTrack mAudioPlayer;
    private ByteBuffer[] mAudioInputBuf;
    private ByteBuffer[] mAudioOutputBuf;
    private ByteBuffer[] mVideoInputBuf;
    private ByteBuffer[] mVideoOutputBuf;
    private boolean mEofVideo;
    private boolean mEofAudio;
    private boolean mGotVideoFrame;
    /**
     * Microseconds, taken from track KEY_DURATION values and kept as the largest audio-track
     * duration seen; getDuration divides by 1000.
     */
    private long mDuration;
    /**
     * Milliseconds of the last frame released to the surface; set to -1 right after a seek so no
     * stale frame counts as reached.
     */
    private long mVideoPts;
    /**
     * Audio clock in ms, paired with mAudioPtsRefTime, the wall-clock ms when it was captured, so
     * the clock can be extrapolated between updates.
     */
    private long mAudioPts;
    /**
     * Wall-clock base for the synthetic audio clock used when there is no audio track.
     */
    private long mPlayStartTime;
    private long mAudioPtsRefTime;
    /**
     * Position added to the synthetic clock; toPause saves the current audio pts here.
     */
    private long mAudioResumePts;
    /**
     * Target of an active video seek in ms, or -1; the decode loop keeps going until mVideoPts
     * reaches it.
     */
    private long mAccuVideoPos;
    /**
     * Pending seek request in ms from seek(), or -1 when none.
     */
    private long mReqVideoPos;
    /**
     * Seek position handed from video decoding to the audio pump, or -1; consumed by
     * decodeAudioAndPlay.
     */
    private long mReqAudioPos;

    private int mVideoTrackId;
    private int mAudioTrackId;
    private int mChannelCount;
    private int mSampleRate;
    private int mAudioformat;
    private int mWidth;
    private int mHeight;
    private int mVideoLength;
    private int mVideoRotation;
    private Thread audioThread;
    private Thread mPrepareThread;
    private String mFileName;
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Whether the latest decodeVideoFrame call released at least one frame to the surface;
     * updateST waits for a frame only when this is set.
     */
    private boolean mDecNewFrame;
    /**
     * Count of output frames since the last input sample with pts 0; drives the pts fallback in
     * decodeVideoFrame.
     */
    private int mDecVideoFrameCnt;
    private boolean mIsPaused;
    private boolean mAudioPlayerStarted;
    private int mTexId;
    /**
     * Set by onFrameAvailable on the SurfaceTexture's callback thread and cleared by updateST
     * after each wait.
     */
    private boolean mFrameAvailable;
    private BufferedOutputStream dumpStream;
    /**
     * Set when one decode call ran past its 500 ms budget; it suppresses the catch-up seek on the
     * next non-real-time call.
     */
    private boolean mSeeking;
    private final int STATE_ERROR = -1;
    private final int STATE_IDLE = 0;
    private final int STATE_PREPARING = 1;
    private final int STATE_PREPARED = 2;
    private final int STATE_PLAYING = 3;
    private final int STATE_PAUSED = 4;
    private final int STATE_PLAYBACK_COMPLETED = 5;
    private final int STATE_SEEKING = 6;
    private final boolean mDumpData = false;
    // if real time, decode and play; else decode and wait for mixing
    private boolean mRealTime;
    /**
     * Read and written by the caller, prepare and audio threads; isRunning and isPlaying are
     * derived from it.
     */
    int mCurrentState = STATE_IDLE;
    private boolean mPrepared = false;
    /**
     * 1 once an audio decoder is running, otherwise 0.
     */
    private int mHasAudio = 0;
    private int numUpdateFrames = 0;
    private long fpsUpdateStartTime = 0;
    private long updateTexTime = 0;
    /**
     * True only while a video decoder exists; updateST decodes only when it is set, and freeze
     * clears it.
     */
    private boolean mCodecCreated;
    private String buildModel;

    //======public structure=========
    public static class MediaFileInfo {
        /**
         * Millisecond duration as returned by the file probe; width, height and rotation come from
         * the same probe.
         */
        int duration;
        int width;
        int height;
        int rotation;
    }
    /**
     * Registry entry pairing a decoder with its position in the shared decoder list at
     * construction time.
     */
    public class MediaCodecDecInfo {
        int                 index;
        MediaCodecDecoder   decoder;
    }

    // =======public method==========
    public MediaCodecDecoder(boolean isRealtime, String fileName) {
        Log.i(TAG, "MDecoder constructed realtime = "+ isRealtime+", filename "
                +fileName);
        mRealTime = isRealtime;
        mAudioTrackId = -1;
        mVideoTrackId = -1;
        mDuration = 0;
        mCodecCreated = false;
        buildModel = android.os.Build.MODEL;
        // The index equals the list size before adding, so the first decoder gets 0, the second 1,
        // and so on.
        int index = MediaCodecStorage.decoderInfo.size();
        MediaCodecDecInfo info = new MediaCodecDecInfo();
        info.index = index;
        info.decoder = this;
        MediaCodecStorage.decoderInfo.add(info);
        MediaFileInfo fileInfo = new MediaFileInfo();

        // File parameters are cached per file name, so later decoders of the same file skip the
        // H264MediaRecoder probe.
        if (MediaCodecStorage.fileInfo.containsKey(fileName)) {
            fileInfo = MediaCodecStorage.fileInfo.get(fileName);
            mVideoLength = fileInfo.duration;
            mVideoRotation = fileInfo.rotation;
            // For a 90 or 270 degree rotation, the cached width and height are swapped into mWidth
            // and mHeight.
            if (mVideoRotation == 90 || mVideoRotation == 270) {
                mWidth = fileInfo.height;
                mHeight = fileInfo.width;
            } else {
                mWidth = fileInfo.width;
                mHeight = fileInfo.height;
            }
        } else {
            // The probe result is read as width, height, duration and rotation at indexes 0 to 3.
            int[] fileParams = H264MediaRecoder.getVideoParameter(fileName);
            // If any of the first three values is negative, the file is treated as undecodable:
            // nothing is cached and width, height and length stay 0.
            if (fileParams[0] >= 0 && fileParams[1] >= 0 && fileParams[2] >= 0) {
                fileInfo.rotation = fileParams[3];
                mVideoRotation = fileInfo.rotation;
                if (mVideoRotation == 90 || mVideoRotation == 270) {
                    fileInfo.width = fileParams[1];
                    fileInfo.height = fileParams[0];
                    mWidth = fileInfo.width;
                    mHeight = fileInfo.height;
                } else {
                    fileInfo.width = fileParams[0];
                    fileInfo.height = fileParams[1];
                    mWidth = fileInfo.width;
                    mHeight = fileInfo.height;
                }
                fileInfo.duration = fileParams[2];
                mVideoLength = fileInfo.duration;
                MediaCodecStorage.fileInfo.put(fileName, fileInfo);
            } else {
                Log.e(TAG, String.format("File %s cannot be decoded", fileName));
            }
        }
    }

    /**
     * Seeks to a sync sample at or before ms, retrying up to 5 times, each attempt 1000 ms
     * earlier, until the landed sample lies before ms + 500. For ms = 10000, it first seeks to
     * 10,000,000 us; if that lands at 10,800 ms, it retries from 9000 ms. If no attempt qualifies,
     * the extractor stays at the last one (ms - 4000). The extractor works in microseconds, hence
     * the factor 1000.
     */
    private void MediaExtractorSeek(long ms) {
        String model = android.os.Build.MODEL;
        int step = 1000;
        for (int i = 0; i < 5; i++) {
            mVideoExtractor.seekTo((ms - step * i) * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long pos = mVideoExtractor.getSampleTime();
            if (pos < (ms + 500L) * 1000L) break;
        }
    }

    /**
     * Appends the buffer's full capacity, starting at position 0, to the dump file, opening and
     * closing the stream on each call.
     */
    private void dumpFrame(ByteBuffer buffer) throws IOException {
        String fname = "sdcard/dec.yuv";
        dumpStream = new BufferedOutputStream(new FileOutputStream(fname, true));

        int size = buffer.capacity();
        byte[] buff = new byte[size];
        buffer.position(0);

        buffer.get(buff, 0, size);
        dumpStream.write(buff, 0, size);
        dumpStream.close();
    }

    /**
     * Truncates the dump file by opening it without append and closing it.
     */
    private void dumpInit() throws IOException {
        String fname = "sdcard/dec.yuv";
        dumpStream = new BufferedOutputStream(new FileOutputStream(fname, false));
        dumpStream.close();
    }

    /**
     * Returns 1 when an audio track is being decoded, 0 otherwise.
     */
    public int IsAudioExist() {
        return this.mHasAudio;
    }

    /**
     * Performs one step of the audio pump: feeds at most one compressed sample, drains at most one
     * decoded buffer, and returns. The audio thread calls it in a loop; in non-real-time mode the
     * caller drives it.
     */
    public synchronized void decodeAudioAndPlay() {

        //== make sure prepare done ==
        int cnt = 10; // 500ms max
        // cnt is decremented after every 50 ms sleep and the loop breaks once it drops below zero,
        // so it waits through at most 11 sleeps.
        while (!mPrepared && (mCurrentState == STATE_PREPARING)) {
            try {
                Thread.sleep(50);
                if (--cnt < 0) {
                    break;
                }
            } catch (Exception e) {
            };
        }

        if (!mPrepared) return;

        //== no audio exist, just return ==
        if (mAudioExtractor == null) {
            mHasAudio = 0;
            return;
        }

        // With no audio track, a synthetic clock keeps video in sync: elapsed time since
        // mPlayStartTime plus mAudioResumePts. Started 3000 ms ago with a resume point of 2000
        // gives 5000. A pending seek restarts this clock at the requested position.
        if (mAudioTrackId < 0) {
            //fake audio pts
            if (mRealTime) {
                mAudioPts = System.currentTimeMillis() - mPlayStartTime + mAudioResumePts;
                mAudioPtsRefTime = System.currentTimeMillis();
                if (mReqAudioPos != -1) {
                    mPlayStartTime = System.currentTimeMillis();
                    mAudioResumePts = mReqAudioPos;
                    mReqAudioPos = -1;
                }
                try {
                    Thread.sleep(20);
                } catch (Exception e) {};
            }
            return;
        }

        if (!isRunning()) return;

        mHasAudio = 1;
        // The track is selected on every call; this extractor only ever reads the audio track.
        mAudioExtractor.selectTrack(mAudioTrackId);

        // The seek position comes from decodeVideoFrame after a video seek; clearing mEofAudio
        // lets decoding resume after the end of stream.
        if (mReqAudioPos != -1) {
            mAudioExtractor.seekTo(mReqAudioPos * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mReqAudioPos = -1;
            mEofAudio = false;
        }

        //== if eof or paused, just sleep,
        if (mEofAudio || mIsPaused) {
            // The sleep only paces the real-time audio thread; in non-real-time mode the call
            // returns immediately so the caller controls pacing.
            if (mRealTime) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {};
            }
            return;
        }

        //== check data source ==
        int source = mAudioExtractor.getSampleTrackIndex();
        if (source == mAudioTrackId) {
            int inIndex;
            try {
                inIndex = mAudioDecoder.dequeueInputBuffer(1000);
            } catch(Exception IllegalStateException) {
                Log.e(TAG, "dequeueInputBuffer failed");
                return;
            };
            if (inIndex >= 0) {
                ByteBuffer buffer = mAudioInputBuf[inIndex];
                long pts = mAudioExtractor.getSampleTime();
                int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                // A negative size marks end of stream locally; no end-of-stream buffer is queued
                // to the codec.
                if (sampleSize < 0) {
                    mEofAudio = true;
                } else {
                    mAudioDecoder.queueInputBuffer(inIndex, 0, sampleSize, pts, 0);
                    mAudioExtractor.advance();
                }
            }
        } else if (source == -1) {
            mEofAudio = true;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex;

        //== decode audio ==
        try {
            // 1 ms output timeout. An exception maps to -1, which equals INFO_TRY_AGAIN_LATER, so
            // it takes the short-sleep branch.
            outIndex = mAudioDecoder.dequeueOutputBuffer(info, 1000);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            outIndex = -1;
        }
        switch (outIndex) {
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            // Output indexes refer to the new array after this, so the cached array must be
            // refreshed before any index is used.
            mAudioOutputBuf = mAudioDecoder.getOutputBuffers();
            break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
            try {
                Thread.sleep(2);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            };
            break;
        default:
            // The first decoded buffer fixes the output format: 16-bit PCM, mono for one channel
            // and stereo otherwise. The AudioTrack is created at its minimum buffer size only in
            // real-time mode, but the mixing buffer is allocated in both modes.
            if (!mAudioPlayerStarted) {
                MediaFormat format = mAudioDecoder.getOutputFormat();
                mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mAudioformat = AudioFormat.ENCODING_PCM_16BIT;
                int channelConfig;
                if(mChannelCount == 1) {
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                } else {
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                }

                audioDataBuf = new byte[audioDataBufSize];

                if (mRealTime) {
                    int bufsize = AudioTrack.getMinBufferSize(mSampleRate, channelConfig,
                            AudioFormat.ENCODING_PCM_16BIT);
                    mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate,
                            channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufsize,
                            AudioTrack.MODE_STREAM);
                    mAudioPlayer.play();
                }
                mAudioPlayerStarted = true;
            }

            // Anchors the audio clock: presentation time converted from us to ms, plus the wall
            // time at which it was taken.
            mAudioPts = info.presentationTimeUs / 1000L;
            mAudioPtsRefTime = System.currentTimeMillis();


            // Copies info.size bytes out of the codec buffer, then clears it before handing it
            // back.
            ByteBuffer buffer = mAudioOutputBuf[outIndex];
            byte[] outbytes = new byte[info.size];
            buffer.get(outbytes);
            buffer.clear();

            // While playing, real-time mode writes to the AudioTrack, restarting it if it was
            // paused. Otherwise the chunk is appended to audioDataBuf. A chunk that would overflow
            // is dropped whole: 60000 bytes held plus 4096 new exceeds 64000, so nothing is
            // copied.
            if (isPlaying()) {
                if (outbytes.length > 0) {
                    if (mRealTime) {
                        if (mAudioPlayer.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                            mAudioPlayer.play();
                        }
                        mAudioPlayer.write(outbytes, 0, outbytes.length);
                    } else {
                        if (audioDataLen + outbytes.length > audioDataBufSize) {
                            Log.i(TAG, "audioDataBuf is not enough ");
                        } else {
                            System.arraycopy(outbytes, 0, audioDataBuf, audioDataLen, outbytes.length);
                            audioDataLen += outbytes.length;
                        }
                    }
                }
            } else {
                // While not playing (for example during a seek), the decoded chunk is discarded
                // and the real-time track is paused.
                if (mRealTime && mAudioPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioPlayer.pause();
                }
            }
            mAudioDecoder.releaseOutputBuffer(outIndex, true);
            break;
       }

        // An end-of-stream flag from the codec also ends audio until the next seek request clears
        // it.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mEofAudio = true;
        }
    }

    /**
     * Decodes video until the frame the caller needs has been released to the surface, a time
     * budget runs out, or the stream ends. time_us is compared with millisecond PTS values and
     * passed to MediaExtractorSeek as milliseconds.
     */
    public synchronized void decodeVideoFrame(int time_us) {
        //== not prepared yet ==
        if (!mPrepared) {
            return;
        }

        //== no video exist ==
        if (mVideoTrackId < 0) {
            if (mRealTime) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {};
            }
            return;
        }

        if (!isRunning()) {
            return;
        }

        mVideoExtractor.selectTrack(mVideoTrackId);

        if (mReqVideoPos != -1) {
            // The extractor is only repositioned when the target lies behind the current frame or
            // more than 500 ms ahead; otherwise decoding forward reaches it. With mVideoPts =
            // 4000, a request for 4300 just clears the request, while 6000 triggers a seek. The
            // flush runs only once the codec has produced a frame.
            if (mReqVideoPos < mVideoPts || mReqVideoPos > mVideoPts + 500) {
                mCurrentState = STATE_SEEKING;
                MediaExtractorSeek(mReqVideoPos);
                mVideoPts = -1;
                mAccuVideoPos = mReqVideoPos;
                if (mGotVideoFrame) {
                    mVideoDecoder.flush();
                }
            }
            mReqVideoPos = -1;
            mEofVideo = false;
        } else if (mSeeking == false && time_us > mVideoPts + 500) {
            //seeking for processed frames
            mCurrentState = STATE_SEEKING;
            MediaExtractorSeek(time_us);
            mVideoPts = -1;
            mAccuVideoPos = time_us;
            if (mGotVideoFrame) {
                mVideoDecoder.flush();
            }
        }

        long start = System.currentTimeMillis();
        long pts = 0;
        mDecNewFrame = false;
        mSeeking = false;
        while (isRunning()) {
            // current audio clock in ms
            long audioClock = mAudioPts + System.currentTimeMillis() - mAudioPtsRefTime;
            // check if we don't need render now, wait for next call
            if ((mAccuVideoPos == -1 || mVideoPts >= mAccuVideoPos) && mRealTime && mGotVideoFrame
                    && (mVideoPts >= audioClock + 200))
            {
                break;
            }
            // In non-real-time mode, stop once the last frame has reached the requested time.
            if ((mAccuVideoPos == -1 || mVideoPts >= mAccuVideoPos) && !mRealTime && mGotVideoFrame
                    && (mVideoPts >= time_us))
            {
                break;
            }

            //== check data source ==
            int source = mVideoExtractor.getSampleTrackIndex();
            if (source == mVideoTrackId) {
                int inIndex;
                try {
                    inIndex = mVideoDecoder.dequeueInputBuffer(1000);
                } catch(Exception IllegalStateException) {
                    Log.e(TAG, "dequeueInputBuffer failed");
                    break;
                };


                if (inIndex >= 0) {
                    ByteBuffer buffer = mVideoInputBuf[inIndex];
                    pts = mVideoExtractor.getSampleTime();

                    // A sample at pts 0 means decoding restarted at the file start, so the frame
                    // counter used by the pts fallback restarts too.
                    if (pts == 0) {
                        mDecVideoFrameCnt = 0;
                    }

                    int sampleSize = mVideoExtractor.readSampleData(buffer, 0);
                    if (sampleSize < 0) {
                        mEofVideo = true;
                    } else {
                        mVideoDecoder.queueInputBuffer(inIndex, 0, sampleSize, pts, 0);
                        mVideoExtractor.advance();
                    }
                }
            } else if (source == -1) {
                mEofVideo = true;
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;

            //== decode video ==
            try {
                // 2 ms output timeout; a codec exception ends this call rather than retrying.
                outIndex = mVideoDecoder.dequeueOutputBuffer(info, 2000);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                break;
            }

            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mVideoOutputBuf = mVideoDecoder.getOutputBuffers();
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                || outIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
            {
            } else {
                mVideoPts = info.presentationTimeUs / 1000L;
                // force to use the pts in fragment if it's still 0
                if (mVideoPts == 0 && mDecVideoFrameCnt > 5) {
                    mVideoPts = pts / 1000L;
                }
                mGotVideoFrame = true;
                mDecNewFrame = true;
                mDecVideoFrameCnt++;
                // Rendering to the surface triggers onFrameAvailable, which updateST waits for.
                mVideoDecoder.releaseOutputBuffer(outIndex, true);
            }

            //== check eof ==
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mEofVideo = true;
            }
            if (mEofVideo) {
                break;          //loop until eof
            }
            // Once a frame exists, a call is limited to 500 ms; running past that sets mSeeking so
            // the next call does not seek again at once.
            long delta = System.currentTimeMillis() - start;
            if (mGotVideoFrame && delta > 500) {
                // too long to render a frame, mark for seek
                mSeeking = true;
                break;
            }
        }

        // A seek set this state at the top of the call; returning to playing lets isPlaying-gated
        // audio output and texture latching resume.
        if (mCurrentState == STATE_SEEKING) {
            mCurrentState = STATE_PLAYING;
        }

        //finish the seek request
        if (mAccuVideoPos != -1) {
            mReqAudioPos = mAccuVideoPos;
            mAccuVideoPos = -1;
        }
    }

    /**
     * Releases codecs, player and extractors in the same order as release(). Surface,
     * SurfaceTexture, mPrepared and mCurrentState are left as they are; clearing mCodecCreated
     * stops updateST from decoding.
     */
    public synchronized void freeze() {

        Log.i(TAG, "mdecoder freeze");

        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }

        mCodecCreated = false;
    }

    public int getAudioChannel() {
        return mChannelCount;
    }

    /**
     * Returns 1 for 16-bit PCM, otherwise 0, which is also what it returns before the first audio
     * output.
     */
    public int getAudioFormat() {
        return (mAudioformat == AudioFormat.ENCODING_PCM_16BIT) ? 1 : 0;
    }

    /**
     * Converts the microsecond duration to milliseconds.
     */
    public int getDuration() {
        return (int)(mDuration/1000);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mVideoRotation;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getVideoLength() {
        return mVideoLength;
    }

    public long getVideoPts() {
        return mVideoPts;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isPlaying() {
        return (mCurrentState == STATE_PLAYING);
    }

    /**
     * Seeking counts as running so the audio thread and the decode loop keep going through a seek.
     */
    public boolean isRunning() {
        return (mCurrentState == STATE_PLAYING || mCurrentState == STATE_SEEKING);
    }

    //callBack
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mFrameAvailable = true;
    }

    /**
     * Synchronous preparation. Each other active decoder's prepare thread is joined for up to 1 s
     * before it is frozen. A failure sets STATE_ERROR, which ends the wait in updateST.
     */
    public void prepare() {
        if (mOnlyOneCodecAllowed) {
            for (MediaCodecDecInfo info : MediaCodecStorage.decoderInfo) {
                MediaCodecDecoder decoder = info.decoder;
                if (decoder != this && (decoder.mPrepared || decoder.mPrepareThread != null)) {
                    if (decoder.mPrepareThread != null) {
                        try {
                            decoder.mPrepareThread.join(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    decoder.freeze();
                }
            }
        }
        prepareInit();
        try {
            prepareCodec();
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            e.printStackTrace();
        }
    }

    public void prepareAsync() {
        // The thread is assigned before the loop but started only after prepareInit, so the state
        // is already PREPARING when prepareCodec runs.
        mPrepareThread = new Thread(new Runnable() {
            public void run() {
                try {
                    prepareCodec();
                } catch (Exception e) {
                    mCurrentState = STATE_ERROR;
                    e.printStackTrace();
                }
            }
        });
        if (mOnlyOneCodecAllowed) {
            for (MediaCodecDecInfo info : MediaCodecStorage.decoderInfo) {
                MediaCodecDecoder decoder = info.decoder;
                if (decoder != this && (decoder.mPrepared || decoder.mPrepareThread != null)) {
                    if (decoder.mPrepareThread != null) {
                        try {
                            decoder.mPrepareThread.join(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    decoder.freeze();
                }
            }
        }
        prepareInit();
        mPrepareThread.start();
    }

    /**
     * SneakyThrows lets checked exceptions from the media APIs escape undeclared; prepare and the
     * prepare thread catch Exception.
     */
    @SneakyThrows
    public void prepareCodec() {
        Log.i(TAG, "prepare start");
        //== set video ==
        mVideoExtractor = new MediaExtractor();
        try {
            mVideoExtractor.setDataSource(mFileName);
        } catch (Exception e) {
            Log.e(TAG, "failed to open file " + mFileName);
            throw e;
        }

        for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
            MediaFormat format = mVideoExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Overwritten for every track visited before the video track is found.
            mDuration = format.getLong(MediaFormat.KEY_DURATION);
            if (mime.startsWith("video/")) {
                mVideoTrackId = i;
                mVideoDecoder = MediaCodec.createDecoderByType(mime);
                // A surface from an earlier preparation is released before a new one is built on
                // mTexId, which setVideoInfo must have set.
                if (mSurface != null) {
                    mSurface.release();
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                }
                mSurfaceTexture = new SurfaceTexture(mTexId);
                mSurfaceTexture.setOnFrameAvailableListener(this);
                mSurface = new Surface(mSurfaceTexture);

                mVideoDecoder.configure(format, mSurface, null, 0);
                mVideoDecoder.start();
                mVideoInputBuf = mVideoDecoder.getInputBuffers();
                mVideoOutputBuf = mVideoDecoder.getOutputBuffers();
                mFrameAvailable = false;

                if (mVideoInputBuf == null || mVideoOutputBuf == null) {
                    throw (new Exception("video buffer alloc failed"));
                }
                mCodecCreated = true;
                break;
            }
        }

        //== set audio ==
        mAudioExtractor = new MediaExtractor();
        // A data-source failure for audio is only logged, unlike the video path, which rethrows.
        try {
            mAudioExtractor.setDataSource(mFileName);
        } catch (Exception e) {
            Log.e(TAG, "failed to set data source");
        }

        mHasAudio = 0;
        for (int i = 0; i < mAudioExtractor.getTrackCount(); i++) {
            MediaFormat format = mAudioExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            if (duration > mDuration) mDuration = duration;
            if (mime.startsWith("audio/")) {
                mAudioTrackId = i;
                mAudioDecoder = MediaCodec.createDecoderByType(mime);
                mAudioDecoder.configure(format, null, null, 0);
                mAudioDecoder.start();

                mAudioInputBuf = mAudioDecoder.getInputBuffers();
                mAudioOutputBuf = mAudioDecoder.getOutputBuffers();
                if (mAudioInputBuf == null || mAudioOutputBuf == null) {
                    throw (new Exception("audio buffer alloc failed"));
                }
                mHasAudio = 1;
                break;
            }
        }
        // Decoding loops run only while isRunning, so the state becomes playing before mPrepared
        // signals readiness.
        mCurrentState = STATE_PLAYING;
        mPrepared = true;
        Log.i(TAG, "MDecoder prepared");
    }

    /**
     * Resets playback bookkeeping before each preparation; -1 in the position fields means no
     * request pending.
     */
    public void prepareInit() {
        mCurrentState = STATE_PREPARING;

        //extractor init
        mEofVideo = false;
        mEofAudio = false;
        mGotVideoFrame = false;
        mPlayStartTime = System.currentTimeMillis();
        mVideoPts = 0;
        mDecVideoFrameCnt = 0;
        mAudioResumePts = 0;
        mReqVideoPos = -1;
        mAccuVideoPos = -1;
        mReqAudioPos = -1;
        mIsPaused = false;
        mAudioPlayerStarted = false;
    }

    public synchronized void release() {
        Log.i(TAG, "mdecoder release");

        // Waits up to 1 s for a preparation in progress before tearing down.
        if (mPrepareThread != null) {
            try {
                mPrepareThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPrepareThread = null;
        }

        if (mRealTime) {
            if (audioThread != null && audioThread.isAlive()) {
                // Setting IDLE makes isRunning false, ending the audio thread's loop; the join
                // waits up to 500 ms.
                mCurrentState = STATE_IDLE;
                try {
                    audioThread.join(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } ;
            }
        }

        // Codecs are released before the extractors, and the Surface and SurfaceTexture last,
        // after the video codec that renders into them.
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mCurrentState = STATE_IDLE;
        mPrepared = false;
    }

    /**
     * frameInc is not used; only the time is recorded, and the next decodeVideoFrame call acts on
     * it.
     */
    public void seek(int frameInc, int time_ms) {
        mReqVideoPos = time_ms;
        Log.i(TAG, "seek to " + mReqVideoPos);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Must be called before preparing: prepareCodec opens mFileName and builds the SurfaceTexture
     * on mTexId.
     */
    public void setVideoInfo(String name, int texId) {
        Log.i(TAG, "setVideoInfo filename = " + name);
        Log.i(TAG, "setVideoInfo texid =" + texId);
        mFileName = name;
        mTexId = texId;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Restarts the synthetic clock base; mIsPaused only gates the audio pump.
     */
    public void toContinue() {
        mIsPaused = false;
        mPlayStartTime = System.currentTimeMillis();
    }

    public void toPause() {
        mIsPaused = true;
        // Saves the current audio time as the resume point for the synthetic clock.
        mAudioResumePts = mAudioPts;
    }

    public boolean videoFrameAvailable() {
        return mGotVideoFrame;
    }

    /**
     * Called once per rendered frame on the thread that owns the GL context, since updateTexImage
     * needs that context current.
     */
    public void updateST(int time_us, boolean shouldRender) {
        int sleepcnt = 0;

        // Blocks with no time limit until preparation has finished or failed.
        while (!mPrepared && mCurrentState != STATE_ERROR) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } ;
        }

        if (mCodecCreated) {
            try {
                decodeVideoFrame(time_us);
            } catch (Exception e){}

            // When a new frame was decoded, it waits up to 10 × 5 ms for onFrameAvailable before
            // latching the image into the texture.
            if (shouldRender == true) {
                sleepcnt = 10;
                while (!mFrameAvailable && mDecNewFrame && sleepcnt > 0) {
                    try {
                        Thread.sleep(5);
                        sleepcnt--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } ;
                }
                mFrameAvailable = false;

                if (isPlaying() && mPrepared && mSurfaceTexture != null) {
                    try {
                        mSurfaceTexture.updateTexImage();
                    } catch (Exception e) {
                        Log.i(TAG, "updateST exception: " + e.toString());
                    }
                }
            }
            numUpdateFrames++;
            long now = System.currentTimeMillis();
            long interval = now - fpsUpdateStartTime;
            // FPS is logged about once a second: 60 updates in 1200 ms gives 50.0.
            if (interval > 1000) {
                float fps = (float)numUpdateFrames * 1000 / (float)(interval);
                Log.i ("DEMO", "update Frames per second: " + fps + " ("
                        + numUpdateFrames + " frames in " + interval + " ms)");
                fpsUpdateStartTime = System.currentTimeMillis();
                numUpdateFrames = 0;
            }
        }
    }

    // ====== playback thread ========
    public void startPlay() {
        // In non-real-time mode no thread is started; the caller drives decodeAudioAndPlay itself.
        if (mRealTime) {
            startPlayThread();
        }
    }

    public void startPlayThread() {
        Log.i(TAG, "startPlayThread");
        // Loops while the state is PLAYING or SEEKING. On exit it sets IDLE, which also stops
        // video decoding.
        audioThread = new Thread(new Runnable() {
            public void run() {
                while (isRunning()) {
                    decodeAudioAndPlay();
                }
                Log.i(TAG, "audio decoder EOF");
                mCurrentState = STATE_IDLE;
            }
        });
        audioThread.start();
        fpsUpdateStartTime = System.currentTimeMillis();
    }

    // decoded audio collected here when not real time
    private int audioDataBufSize = 64000;
    private byte[] audioDataBuf;
    private int audioDataLen = 0;

    public byte[] getaudioDataBuf() {
        return audioDataBuf;
    }

    public int getaudioDataBufSize() {
        return audioDataBufSize;
    }

    public int getaudioDataLen() {
        return audioDataLen;
    }

    /**
     * The consumer empties the buffer by setting the length back to 0 after reading it.
     */
    public void setaudioDataLen(int len) {
        audioDataLen = len;
    }
}
