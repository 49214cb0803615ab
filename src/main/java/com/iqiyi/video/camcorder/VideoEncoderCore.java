package com.iqiyi.video.camcorder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * H.264 video (fed through an input Surface) and AAC audio (fed as 16-bit PCM) encoders, whose
 * output goes either into an MP4 file (MediaMuxer) or into two raw streams: an H.264 Annex-B
 * elementary stream and an AAC stream with ADTS headers.
 * <p>
 * A drain thread takes the encoded frames out of both codecs as they come and reports them to
 * the EncFrameCallback. release() ends both streams, waits for the last frames and closes the
 * output.
 */
public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    private static final boolean VERBOSE = false;

    /**
     * Called on the drain thread.
     */
    public interface EncFrameCallback {
        /** The last video frame has been written. */
        void endOfVideoEnc();

        /** The last audio frame has been written. */
        void endOfAudioEnc();

        /** A video frame with this presentation time (us) has been written. */
        void postVideoEnc(long presentationTimeUs);

        /** An audio frame has been written. */
        void postAudioEnc();
    }

    private static final String VIDEO_MIME_TYPE = "video/avc";
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private static final int AUDIO_BITRATE_PER_CHANNEL = 64000;
    private static final long INPUT_TIMEOUT_US = 10000;
    /** How long fillAudioBuf waits for a free input buffer before it drops the PCM. */
    private static final int AUDIO_INPUT_TRIES = 50;
    private static final long DRAIN_JOIN_MS = 3000;

    // ADTS sampling frequency indexes (ISO 14496-3).
    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000,
            7350 };

    private final EncFrameCallback mCallback;
    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    private Surface mInputSurface;
    // Buffer arrays (getInputBuffers/getOutputBuffers, API 18 style).
    private ByteBuffer[] mAudioInputBuffers;
    private ByteBuffer[] mVideoOutputBuffers;
    private ByteBuffer[] mAudioOutputBuffers;

    private MediaMuxer mMuxer;
    private FileOutputStream mVideoStream;
    private FileOutputStream mAudioStream;

    private int mSampleRate;
    private int mChannelCount;

    // Muxer state, used on the drain thread only.
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted;
    private final ArrayList<PendingSample> mPendingSamples = new ArrayList<PendingSample>();
    private long mLastVideoPtsUs = -1;
    private long mLastAudioPtsUs = -1;
    private long mFirstVideoCodecPtsUs = -1;

    private volatile boolean mVideoEnded;
    private volatile boolean mAudioEnded;
    private volatile boolean mStopDrain;
    private Thread mDrainThread;

    private final Object mAudioInputLock = new Object();
    private boolean mAudioInputEnded;
    private boolean mReleased;

    // Pairs {monotonic time in us when set, presentation time in us} from setVideoPtsUs.
    private final ArrayDeque<long[]> mVideoPts = new ArrayDeque<long[]>();

    private static class PendingSample {
        final boolean video;
        final byte[] data;
        final MediaCodec.BufferInfo info;

        PendingSample(boolean video, byte[] data, MediaCodec.BufferInfo info) {
            this.video = video;
            this.data = data;
            this.info = info;
        }
    }

    /**
     * Configures and starts the encoders. audioConfig null records no audio. The output is
     * outputFile (MP4) when given, otherwise videoStream (H.264) and audioStream (AAC/ADTS),
     * either of which may be null to drop that stream. callback may be null.
     */
    public VideoEncoderCore(int width, int height, int bitRate,
            AudioRecorder.AudioConfig audioConfig, File outputFile,
            FileOutputStream videoStream, FileOutputStream audioStream,
            EncFrameCallback callback) throws IOException {
        mCallback = callback;
        if (outputFile == null && videoStream == null && audioStream == null) {
            throw new IOException("no output for the encoder");
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, width, height);
            // Frames come from a Surface, so the colour format is the opaque surface one.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            if (VERBOSE) Log.d(TAG, "video format: " + format);

            mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
            mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mVideoEncoder.createInputSurface();
            mVideoEncoder.start();
            mVideoOutputBuffers = mVideoEncoder.getOutputBuffers();

            if (audioConfig != null) {
                mSampleRate = audioConfig.mSamplerRate > 0
                        ? audioConfig.mSamplerRate : DEFAULT_SAMPLE_RATE;
                mChannelCount = audioConfig.mChannelCfg == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
                MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                        mSampleRate, mChannelCount);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                        AUDIO_BITRATE_PER_CHANNEL * mChannelCount);
                if (audioConfig.mMinBufSize > 0) {
                    audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioConfig.mMinBufSize);
                }
                if (VERBOSE) Log.d(TAG, "audio format: " + audioFormat);
                mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
                mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mAudioEncoder.start();
                mAudioInputBuffers = mAudioEncoder.getInputBuffers();
                mAudioOutputBuffers = mAudioEncoder.getOutputBuffers();
            } else {
                mAudioEnded = true;
                mAudioInputEnded = true;
            }

            if (outputFile != null) {
                mMuxer = new MediaMuxer(outputFile.getPath(),
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                mVideoStream = videoStream;
                mAudioStream = audioStream;
            }
        } catch (IOException e) {
            releaseCodecs();
            throw e;
        } catch (RuntimeException e) {
            // MediaCodec.CodecException and other IllegalStateExceptions of configure/start.
            releaseCodecs();
            throw new IOException("encoder setup failed: " + e, e);
        }

        mDrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drainLoop();
            }
        }, "VideoEncoderCore-drain");
        mDrainThread.start();
    }

    /**
     * Returns the encoder's input surface: frames drawn into it (through an EGL window surface)
     * are encoded.
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Sets the presentation time of the next frame swapped into the input surface. Call it
     * just before swapBuffers; frames without one keep the time the surface gave them,
     * counted from the first frame.
     */
    public void setVideoPtsUs(long ptsUs) {
        synchronized (mVideoPts) {
            mVideoPts.addLast(new long[] { System.nanoTime() / 1000, ptsUs });
        }
    }

    /**
     * Queues size bytes of 16-bit PCM (interleaved when stereo) for the audio encoder, the first
     * sample presented at ptsUs. Blocks while the encoder has no free input buffer; PCM that
     * still finds none after about half a second is dropped. Does nothing without audio or
     * after release().
     */
    public void fillAudioBuf(byte[] data, int size, long ptsUs) {
        synchronized (mAudioInputLock) {
            if (mAudioEncoder == null || mAudioInputEnded || mReleased) {
                return;
            }
            int offset = 0;
            int tries = 0;
            while (offset < size) {
                int index;
                try {
                    index = mAudioEncoder.dequeueInputBuffer(INPUT_TIMEOUT_US);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "audio encoder input failed: " + e);
                    return;
                }
                if (index < 0) {
                    if (++tries >= AUDIO_INPUT_TRIES) {
                        Log.w(TAG, "audio encoder busy, dropping " + (size - offset) + " bytes");
                        return;
                    }
                    continue;
                }
                tries = 0;
                ByteBuffer input = mAudioInputBuffers[index];
                input.clear();
                int length = Math.min(size - offset, input.remaining());
                // Whole samples only, so a split does not cut one in half.
                int frameBytes = 2 * mChannelCount;
                if (length < size - offset) {
                    length -= length % frameBytes;
                }
                if (length <= 0) {
                    Log.e(TAG, "audio input buffer too small: " + input.capacity());
                    mAudioEncoder.queueInputBuffer(index, 0, 0, ptsUs + bytesToUs(offset), 0);
                    return;
                }
                input.put(data, offset, length);
                long pts = ptsUs + bytesToUs(offset);
                mAudioEncoder.queueInputBuffer(index, 0, length, pts, 0);
                offset += length;
            }
        }
    }

    private long bytesToUs(long bytes) {
        return bytes * 1000000L / (2L * mChannelCount * mSampleRate);
    }

    /**
     * Ends both streams, waits (a few seconds at most) for their last frames to be written, and
     * releases the encoders and the output. A second call does nothing.
     */
    public void release() {
        synchronized (mAudioInputLock) {
            if (mReleased) {
                return;
            }
            mReleased = true;
            signalAudioEnd();
        }
        try {
            mVideoEncoder.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            Log.w(TAG, "signalEndOfInputStream failed: " + e);
            mVideoEnded = true;
        }

        if (mDrainThread != null) {
            try {
                mDrainThread.join(DRAIN_JOIN_MS);
                if (mDrainThread.isAlive()) {
                    Log.w(TAG, "encoder did not reach end of stream, stopping");
                    mStopDrain = true;
                    mDrainThread.join();
                }
            } catch (InterruptedException e) {
                mStopDrain = true;
                Thread.currentThread().interrupt();
            }
            mDrainThread = null;
        }

        releaseCodecs();
        if (mMuxer != null) {
            try {
                if (!mMuxerStarted) {
                    // Nothing could be written, e.g. the recording ended before the first frame.
                    startMuxer();
                }
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "muxer stop failed: " + e);
            }
            mMuxer.release();
            mMuxer = null;
        }
        flush(mVideoStream);
        flush(mAudioStream);
    }

    /**
     * Queues the audio end-of-stream marker; mAudioInputLock must be held.
     */
    private void signalAudioEnd() {
        if (mAudioEncoder == null || mAudioInputEnded) {
            return;
        }
        mAudioInputEnded = true;
        for (int i = 0; i < AUDIO_INPUT_TRIES; i++) {
            try {
                int index = mAudioEncoder.dequeueInputBuffer(INPUT_TIMEOUT_US);
                if (index >= 0) {
                    long pts = mLastAudioPtsUs < 0 ? 0 : mLastAudioPtsUs;
                    mAudioEncoder.queueInputBuffer(index, 0, 0, pts,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    return;
                }
            } catch (IllegalStateException e) {
                break;
            }
        }
        Log.w(TAG, "could not queue audio end of stream");
        mAudioEnded = true;
    }

    private void releaseCodecs() {
        if (mVideoEncoder != null) {
            try {
                mVideoEncoder.stop();
            } catch (IllegalStateException e) {
                // Not started.
            }
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        synchronized (mAudioInputLock) {
            if (mAudioEncoder != null) {
                try {
                    mAudioEncoder.stop();
                } catch (IllegalStateException e) {
                    // Not started.
                }
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    private static void flush(FileOutputStream os) {
        if (os != null) {
            try {
                os.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush failed: " + e);
            }
        }
    }

    /**
     * Drain thread: takes output from both encoders until both reached end of stream (or
     * release() gives up waiting).
     */
    private void drainLoop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!mStopDrain && !(mVideoEnded && mAudioEnded)) {
                boolean worked = false;
                if (!mVideoEnded) {
                    worked |= drain(mVideoEncoder, true, info);
                }
                if (!mAudioEnded) {
                    worked |= drain(mAudioEncoder, false, info);
                }
                if (!worked) {
                    Thread.sleep(5);
                }
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "drain interrupted");
        } catch (RuntimeException e) {
            Log.e(TAG, "drain failed: " + e);
        }
        // A track that never started (no frame at all) must not keep the muxer from starting.
        if (mMuxer != null && !mMuxerStarted) {
            startMuxer();
        }
    }

    /**
     * Takes every output buffer the codec has ready. Returns true if any was handled.
     */
    private boolean drain(MediaCodec codec, boolean video, MediaCodec.BufferInfo info) {
        boolean worked = false;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return worked;
            }
            worked = true;
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                Log.d(TAG, (video ? "video" : "audio") + " output format " + format);
                if (mMuxer != null && !mMuxerStarted) {
                    if (video && mVideoTrack < 0) {
                        mVideoTrack = mMuxer.addTrack(format);
                    } else if (!video && mAudioTrack < 0) {
                        mAudioTrack = mMuxer.addTrack(format);
                    }
                    if (mVideoTrack >= 0 && (mAudioTrack >= 0 || mAudioEncoder == null
                            || mAudioEnded)) {
                        startMuxer();
                    }
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (video) {
                    mVideoOutputBuffers = codec.getOutputBuffers();
                } else {
                    mAudioOutputBuffers = codec.getOutputBuffers();
                }
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer data = video ? mVideoOutputBuffers[index] : mAudioOutputBuffers[index];
            boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (info.size > 0 && data != null) {
                data.clear();
                data.position(info.offset);
                data.limit(info.offset + info.size);
                if (video) {
                    writeVideo(data, info);
                } else {
                    writeAudio(data, info);
                }
            }
            codec.releaseOutputBuffer(index, false);
            if (endOfStream) {
                if (video) {
                    mVideoEnded = true;
                    if (mCallback != null) mCallback.endOfVideoEnc();
                } else {
                    mAudioEnded = true;
                    // The muxer may have been waiting for the audio track.
                    if (mMuxer != null && !mMuxerStarted && mVideoTrack >= 0) {
                        startMuxer();
                    }
                    if (mCallback != null) mCallback.endOfAudioEnc();
                }
                return true;
            }
        }
    }

    private void writeVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
        boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
        if (config) {
            // SPS/PPS: in the MP4 they come from the output format; the raw stream needs them
            // in front of the first frame.
            writeStream(mVideoStream, null, data);
            return;
        }
        long ptsUs = videoPtsFor(info.presentationTimeUs);
        if (ptsUs <= mLastVideoPtsUs) {
            ptsUs = mLastVideoPtsUs + 1;
        }
        mLastVideoPtsUs = ptsUs;
        if (mMuxer != null) {
            writeSample(true, data, info, ptsUs);
        } else {
            writeStream(mVideoStream, null, data);
        }
        if (VERBOSE) Log.d(TAG, "video frame " + info.size + " bytes, pts " + ptsUs);
        if (mCallback != null) mCallback.postVideoEnc(ptsUs);
    }

    private void writeAudio(ByteBuffer data, MediaCodec.BufferInfo info) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // AudioSpecificConfig: the MP4 takes it from the output format, ADTS needs none.
            return;
        }
        long ptsUs = info.presentationTimeUs;
        if (ptsUs <= mLastAudioPtsUs) {
            ptsUs = mLastAudioPtsUs + 1;
        }
        mLastAudioPtsUs = ptsUs;
        if (mMuxer != null) {
            writeSample(false, data, info, ptsUs);
        } else {
            writeStream(mAudioStream, adtsHeader(info.size), data);
        }
        if (mCallback != null) mCallback.postAudioEnc();
    }

    /**
     * The presentation time set by setVideoPtsUs for the frame the codec stamped codecPtsUs:
     * the last one set before the frame was swapped (frames the encoder dropped leave theirs
     * behind, and those are skipped).
     */
    private long videoPtsFor(long codecPtsUs) {
        long[] match = null;
        synchronized (mVideoPts) {
            while (!mVideoPts.isEmpty() && mVideoPts.peekFirst()[0] <= codecPtsUs) {
                match = mVideoPts.pollFirst();
            }
            if (match == null && !mVideoPts.isEmpty()) {
                // Clocks that disagree: fall back to the order of the calls.
                match = mVideoPts.pollFirst();
            }
        }
        if (match != null) {
            return match[1];
        }
        if (mFirstVideoCodecPtsUs < 0) {
            mFirstVideoCodecPtsUs = codecPtsUs;
        }
        return codecPtsUs - mFirstVideoCodecPtsUs;
    }

    private void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info,
            long ptsUs) {
        MediaCodec.BufferInfo out = new MediaCodec.BufferInfo();
        out.set(0, info.size, ptsUs, info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        if (mMuxerStarted) {
            int track = video ? mVideoTrack : mAudioTrack;
            if (track >= 0) {
                mMuxer.writeSampleData(track, data, out);
            }
        } else {
            // Kept until both tracks are known and the muxer starts.
            byte[] copy = new byte[info.size];
            data.get(copy);
            mPendingSamples.add(new PendingSample(video, copy, out));
        }
    }

    private void startMuxer() {
        if (mMuxerStarted || mVideoTrack < 0 && mAudioTrack < 0) {
            return;
        }
        mMuxer.start();
        mMuxerStarted = true;
        for (PendingSample sample : mPendingSamples) {
            int track = sample.video ? mVideoTrack : mAudioTrack;
            if (track >= 0) {
                mMuxer.writeSampleData(track, ByteBuffer.wrap(sample.data), sample.info);
            }
        }
        mPendingSamples.clear();
    }

    private static void writeStream(FileOutputStream os, byte[] header, ByteBuffer data) {
        if (os == null) {
            return;
        }
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        try {
            if (header != null) {
                os.write(header);
            }
            os.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "stream write failed: " + e);
        }
    }

    /**
     * The 7-byte ADTS header (no CRC) of an AAC-LC frame of payloadSize bytes.
     */
    private byte[] adtsHeader(int payloadSize) {
        int frameLength = payloadSize + 7;
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC; // 2
        int freqIndex = 4; // 44100
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == mSampleRate) {
                freqIndex = i;
                break;
            }
        }
        byte[] header = new byte[7];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF1; // MPEG-4, layer 0, no CRC
        header[2] = (byte) (((profile - 1) << 6) | (freqIndex << 2) | (mChannelCount >> 2));
        header[3] = (byte) (((mChannelCount & 3) << 6) | (frameLength >> 11));
        header[4] = (byte) ((frameLength >> 3) & 0xFF);
        header[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        header[6] = (byte) 0xFC;
        return header;
    }
}
