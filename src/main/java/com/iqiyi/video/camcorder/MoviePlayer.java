/*
 * Plays a media file by decoding its video track to a Surface and its audio track to an
 * AudioTrack, each with its own MediaCodec on its own thread, and keeps them in step through a
 * shared audio clock. The constructor probes the file for the video size and the audio channel
 * count and sample rate. startPlay resets shared state and starts playVideoThread, which calls
 * videoDecode once per pass, and playAudioThread. pausePlay, resumePlay and stopPlay only flip
 * volatile flags that both threads poll. The audio thread advances mAudioPtsUs under mPtsObj, and
 * each video frame is held until getAudioPts reaches it; without rendering, audio waits on video
 * instead. In loop mode the threads meet at end of stream through mAudioInitFinish and
 * mVideoInitFinish before the next pass.
 */
package com.iqiyi.video.camcorder;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MoviePlayer {
    private static final String TAG = "MoviePlayer";
    private static final boolean VERBOSE = false;
    File mSourceFile;
    private Surface mOutputSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaCodec mVideoDecoder;
    private int mAudioformat;
    private MediaExtractor mVideoExtractor;
    FrameCallback mFrameCallback;
    long mDurationMs;
    private long videoDecodeCnt;
    private long audioDecodeCnt;
    /**
     * When true, video frames are paced against the audio clock and audio is played through an
     * AudioTrack; when false, nothing is played aloud and the audio thread throttles itself to the
     * video timestamp instead.
     */
    boolean mRenderOutput;

    private playVideoThread mVideoThread;
    private playAudioThread mAudioThread;

    // PTS related
    long mVideoPtsUs;
    /**
     * Audio clock in microseconds, advanced once per decoded chunk and reset to 0 at end of
     * stream; it is only meaningful together with mPtsUpdateNsec, so both are written under
     * mPtsObj.
     */
    long mAudioPtsUs;
    long mPtsUpdateNsec;
    /**
     * Lock pairing mAudioPtsUs with the nanoTime at which it was last set, so getAudioPts never
     * reads one updated without the other.
     */
    Object mPtsObj = new Object();

    // control player
    volatile boolean mIsStopRequested;
    volatile boolean mIsPaused;
    boolean mLoop;
    /**
     * Loop handshake: audio sets mAudioInitFinish on reaching end of stream in loop mode and video
     * waits for it; video sets mVideoInitFinish once its next pass has a started decoder and audio
     * waits for that. Each waiter clears the flag it consumed.
     */
    volatile boolean mVideoInitFinish;
    volatile boolean mAudioInitFinish;

    //Audio thread related
    MediaCodec mAudioDecoder;
    ByteBuffer[] mAudioOutputBuf;
    int mSampleRate;
    int mChannelCount;
    AudioTrack mAudioPlayer;
    boolean mAudioPlayerStarted;
    private MediaCodec.BufferInfo mVideoBufferInfo = new MediaCodec.BufferInfo();
    MediaCodec.BufferInfo mAudioBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Size in bytes of mAudioDataBuf; every decoded audio output chunk is copied into it whole, so
     * a chunk may not be larger than this.
     */
    private final static int mAudioDataBufSize = 64000;
    byte[] mAudioDataBuf;
    MediaExtractor mAudioExtractor;

    /**
     * Create a new MoviePlayer playing the named file.
     *
     */
    public MoviePlayer(File sourceFile, Surface surface, FrameCallback callback,
                       boolean render, long durationMs) throws IOException {
        mSourceFile = sourceFile;
        mOutputSurface = surface;
        mFrameCallback = callback;
        mRenderOutput = render;
        mDurationMs = durationMs;

        mAudioDataBuf = new byte[mAudioDataBufSize];

        // Pop the file open and pull out the video characteristics.
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(sourceFile.toString());

            int trackIndex;
            trackIndex = selectTrack(extractor, "video/");
            if (trackIndex < 0) {
                throw new RuntimeException("No video track found in " + mSourceFile);
            }
            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

            trackIndex = selectTrack(extractor, "audio/");
            if (trackIndex < 0) {
                throw new RuntimeException("No audio track found in " + mSourceFile);
            }
            extractor.selectTrack(trackIndex);
            format = extractor.getTrackFormat(trackIndex);
            mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        } finally {
            // The probing extractor is released here; each playback thread later opens its own
            // extractor on the same file.
            if (extractor != null) {
                extractor.release();
            }
        }
        mVideoThread = null;
        mAudioThread = null;
        mAudioPlayerStarted = false;
    }

    /**
     * Extrapolates the audio clock to the present: mAudioPtsUs of 40000 last set 3 ms ago gives
     * 40000 + 3000000 / 1000 = 43000 us, so video sees a clock that moves smoothly between chunk
     * updates.
     */
    private long getAudioPts() {
        synchronized (mPtsObj) {
            return mAudioPtsUs + (System.nanoTime() - mPtsUpdateNsec) / 1000;
        }
    }

    /**
     * Scans tracks in index order and returns the first whose MIME type starts with mimePrefix, or
     * -1 when none matches; with several matching tracks only the lowest index is used.
     */
    final int selectTrack(MediaExtractor extractor, String mimePrefix) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public int getAudioChannel(){
        return mChannelCount;
    }

    public int getAudioSampleRate(){
        return mSampleRate;
    }

    public int getVideoHeight(){
        return mVideoHeight;
    }

    public int getVideoWidth(){
        return mVideoWidth;
    }

    public void pausePlay() {
        mIsPaused = true;
    }

    public void resumePlay() {
        mIsPaused = false;
    }

    public void setLoopMode(boolean loopMode) {
        mLoop = loopMode;
    }

    public void setSurface(Surface surface) {
        mOutputSurface = surface;
    }


    /**
     * Resets the clocks, flags and pass counter, then starts both decode threads; the previous
     * threads should have ended first, since stopPlay waits at most one second for each.
     */
    public void startPlay() {
        // reset playing parameters
        mVideoPtsUs = 0;
        mAudioPtsUs = 0;
        mIsStopRequested = false;
        mIsPaused = false;
        mVideoInitFinish = false;
        mAudioInitFinish = false;
        videoDecodeCnt = 0;
        // Taking the clock reference now makes getAudioPts grow from 0 in real time until the
        // audio thread writes its first chunk.
        mPtsUpdateNsec = System.nanoTime();

        mVideoThread = new playVideoThread(this);
        mVideoThread.start();

        mAudioThread = new playAudioThread(this);
        mAudioThread.start();

    }

    /**
     * Sets the stop flag both threads poll and waits up to one second for each; a thread blocked
     * inside a decoder or AudioTrack call may still be running when this returns.
     */
    public void stopPlay() {
        mIsStopRequested = true;
        if (mVideoThread != null) {
            try {
                mVideoThread.join(1000);
            }catch (Exception e) {}
        }
        if (mAudioThread != null) {
            try {
                mAudioThread.join(1000);
            }catch (Exception e) {}
        }
        Log.i(TAG, "stopPlay");
    }

    /**
     * Runs one full pass over the video track: opens a fresh extractor and decoder, feeds samples
     * and renders frames until end of stream or the duration limit, then in loop mode waits for
     * audio to reach its own end before returning.
     */
    public void videoDecode() {
        mVideoExtractor = null;
        mVideoDecoder = null;
        mVideoExtractor = new MediaExtractor();
        try {
            mVideoExtractor.setDataSource(mSourceFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
            mVideoExtractor.release();
            mVideoExtractor = null;
            throw new RuntimeException("Unable to open " + mSourceFile, e);
        }
        int videoInputTrack = selectTrack(mVideoExtractor, "video/");
        if (videoInputTrack < 0) {
            throw new RuntimeException("No video track found in " + mSourceFile);
        }
        mVideoExtractor.selectTrack(videoInputTrack);

        MediaFormat videoInputFormat = mVideoExtractor.getTrackFormat(videoInputTrack);
        mVideoWidth = videoInputFormat.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = videoInputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        String videoInputMime = videoInputFormat.getString(MediaFormat.KEY_MIME);
        try {
            mVideoDecoder = MediaCodec.createDecoderByType(videoInputMime);
        } catch (Exception e) {
            e.printStackTrace();
            mVideoExtractor.release();
            mVideoExtractor = null;
            throw new RuntimeException("Unable to create decoder for " + videoInputMime, e);
        }
        // Configuring with mOutputSurface makes releaseOutputBuffer(..., true) draw frames
        // straight to that surface, so output buffers are never read here.
        mVideoDecoder.configure(videoInputFormat, mOutputSurface, null, 0);
        mVideoDecoder.start();
        ByteBuffer[] videoDecoderInputBuffers = mVideoDecoder.getInputBuffers();

        // videoDecodeCnt is 0 on the first pass after startPlay, so only later passes, once their
        // new decoder has started, tell the audio thread that video has restarted.
        if (videoDecodeCnt > 0 && !mVideoInitFinish) {
            mVideoInitFinish = true;
        }
        videoDecodeCnt++;

         boolean outputDone, inputDone;
         int decodeCount;
         long firstInputTimeNsec;

        outputDone = inputDone = false;
        decodeCount = 0;
        firstInputTimeNsec = -1;

        try {
        while (true) {
            if (mIsStopRequested) {
                Log.d(TAG, "Video stop requested");
                break;
            }

            if (mIsPaused) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {}
                continue;
            }

            // Feed more data to the decoder.
            if (!inputDone) {
                // Waits up to 10 ms for a free input buffer; on timeout feeding is skipped for
                // this round and draining still runs.
                int inputBufIndex = mVideoDecoder.dequeueInputBuffer(10000);
                if (inputBufIndex >= 0) {
                    if (firstInputTimeNsec == -1) {
                        firstInputTimeNsec = System.nanoTime();
                    }
                    ByteBuffer inputBuf = videoDecoderInputBuffers[inputBufIndex];
                    // Read the sample data into the ByteBuffer.  This neither respects nor
                    // updates inputBuf's position, limit, etc.
                    int chunkSize = mVideoExtractor.readSampleData(inputBuf, 0);
                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        mVideoDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        if (mVideoExtractor.getSampleTrackIndex() != videoInputTrack) {
                            Log.w(TAG, "WEIRD: got sample from track " +
                                    mVideoExtractor.getSampleTrackIndex() + ", expected " + videoInputTrack);
                        }
                        long presentationTimeUs = mVideoExtractor.getSampleTime();

                        mVideoDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                presentationTimeUs, 0 /*flags*/);
                        mVideoExtractor.advance();
                        decodeCount++;
                    }
                }
            }

            // Drain one decoded frame, if available.
            int decoderStatus = mVideoDecoder.dequeueOutputBuffer(mVideoBufferInfo, 10000);
            switch (decoderStatus) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    mVideoDecoder.getOutputFormat();
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    if (decoderStatus < 0) {
                        throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " +
                                decoderStatus);
                    }
                    if (firstInputTimeNsec != 0) {
                        // Log the delay from the first buffer of input to the first buffer
                        // of output.
                        long nowNsec = System.nanoTime();
                        Log.d(TAG, "startup lag " + ((nowNsec - firstInputTimeNsec) / 1000000.0) + " ms");
                        firstInputTimeNsec = 0;

                    }
                    mVideoPtsUs = mVideoBufferInfo.presentationTimeUs;
                    // mDurationMs is in milliseconds, so a value of 5000 ends the pass at the
                    // first frame past 5000000 us; that frame is not rendered.
                    outputDone = (mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || mVideoPtsUs > mDurationMs * 1000;
                    if (outputDone) {
                        break;
                    }
                    if (mRenderOutput) {
                        // Hold the frame until the audio clock catches up, at most ~100 ms.
                        int retry = 100;
                        while (mVideoPtsUs > getAudioPts() && !mIsStopRequested) {
                            try {
                                Thread.sleep(1);
                                retry--;
                                if (retry < 0) {
                                    break;
                                }
                            } catch (Exception e) {}
                        }
                    }
                    // Draws the frame to the surface and hands the buffer back to the decoder; the
                    // callback then receives the frame's timestamp.
                    mVideoDecoder.releaseOutputBuffer(decoderStatus, true);

                    if (mFrameCallback != null) {
                        mFrameCallback.postVideoRender(mVideoPtsUs);
                    }
                    break;
            }
            if (outputDone) {
                break;
            }
        }
        // In loop mode the pass does not end until the audio thread has reached its own end of
        // stream, so both restart from the file start together; the flag is cleared for the next
        // pass.
        while (!mAudioInitFinish && mLoop && !mIsStopRequested) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {}
        }
        mAudioInitFinish = false;
        } finally {
        // Decoder and extractor are released even when the pass throws, and the fields are nulled
        // so the next pass opens new ones.
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "video decoder stop failed", e);
            }
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
        }
        // Reached after each pass that returns normally, so a looping player reports endOfVideo at
        // every wrap.
        if (mFrameCallback != null) {
            mFrameCallback.endOfVideo();
        }
        Log.i(TAG, "mLoop video decoder thread end");
    }

    /**
     * Allows the caller to find out what's happening on the playback threads.  The methods will be
     * called from the playback threads, not from the thread that started playback.
     */
    public interface FrameCallback {
        void preRender(long presentationTimeUsec);

        /**
         * Called after a video frame has been released to the output surface.
         *
         * @param presentationTimeUsec The time stamp from the buffer info, expressed in
         *      microseconds.
         */
        void postVideoRender(long presentationTimeUsec);

        /**
         * Called when the video decoding thread has finished a pass over the file.
         */
        void endOfVideo();

        /**
         * Receives each decoded audio chunk: audioData is the player's shared copy buffer,
         * overwritten by the next chunk, size is its count of valid bytes, and the timestamp is
         * the audio clock after this chunk was added.
         */
        void postAudioRender(byte[] audioData, int size, long presentationTimeUsec);

        /**
         * Called as the audio thread finishes, including when no audio decoder could be created or
         * the file has no audio track.
         */
        void endOfAudio();
    }

    public interface PlayerFeedback {
        void playbackStopped();
    }
}
