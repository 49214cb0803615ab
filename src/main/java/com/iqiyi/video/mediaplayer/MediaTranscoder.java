/*
 * Decodes the first video track of one input file with MediaCodec on a background thread,
 * re-encodes each decoded frame as AVC at the size given to init, and reads the audio track paced
 * against the video timestamps. Callers call init first and then start(). The thread repeats
 * decodeFrame until both tracks reach end of stream or a step returns -1, then releases every
 * codec and extractor. The encoder is opened lazily on the decoder's first output format change,
 * so it takes on the decoder's color format. mPrepared gates decodeFrame, and releaseCodecs clears
 * it.
 */
package com.iqiyi.video.mediaplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaTranscoder {
    private final int    STATE_ERROR             = -1;
    private final int	 STATE_IDLE              = 0;
    private final int    STATE_PREPARING         = 1;
    private final int    STATE_PREPARED          = 2;
    private final int    STATE_PLAYING           = 3;
    private final int    STATE_PAUSED            = 4;
    private final int    STATE_PLAYBACK_COMPLETED = 5;
    private final int    STATE_SEEKING            = 6;
    private final String TAG = "MediaTranscoder";
    private int          mCurrentState;
    private boolean      mPrepared;
    private long         mDuration;
    private int          mWidth;
    private int          mHeight;

    /**
     * These are legacy buffer arrays indexed by the values the dequeue calls return. The output
     * arrays must be refetched on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer []mDecInputBuf;
    private ByteBuffer []mDecOutputBuf;
    private ByteBuffer []mEncInputBuf;
    private ByteBuffer []mEncOutputBuf;
    private ByteBuffer mAudioBuf;
    /**
     * This is 51200 bytes, and it must hold the largest audio sample the extractor returns.
     */
    private final int   AUDIO_BUFFER_SIZE = 50 * 1024;

    private String mInputFilename;
    private String mOutputFilename;
    /**
     * Two extractors open the same file, so video and audio each keep their own read position.
     */
    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;
    private MediaCodec mVideoDecoder;
    private MediaCodec mVideoEncoder;

    private int mVideoTrackId;
    private int mAudioTrackId;
    private boolean mEofVideo;
    private boolean mEofAudio;
    private boolean mEof;
    /**
     * Set once end of stream has been queued to the decoder. The decoder still drains output until
     * it emits its own end-of-stream flag.
     */
    private boolean mVideoInputDone;

    private boolean mHasVideo;
    private boolean mVideoEncoderOpen;
    private boolean mHasAudio;

    private Thread mDecThread;

    private final String MIME_VIDEO_TYPE = "video/avc";

    /**
     * This is the latest video timestamp in microseconds, and the audio pacing in decodeFrame
     * compares against it.
     */
    private long mVideoPts;

    public MediaTranscoder() {
        mPrepared = false;
    }

    @SneakyThrows
    public boolean init(MvModel fileInfo, String outputFile, int width, int height) {
        mCurrentState = STATE_PREPARING;
        mInputFilename = fileInfo.getPath();
        mOutputFilename = outputFile;
        mWidth = width;
        mHeight = height;

        // Both end flags start true and turn false only when a matching track is found, so a file
        // without audio or video treats that track as already finished.
        mEofAudio = true;
        mEofVideo = true;
        mEof = false;
        mVideoInputDone = false;

        mVideoExtractor = new MediaExtractor();
        try {
            mVideoExtractor.setDataSource(mInputFilename);
        } catch (Exception e) {
            Log.e(TAG, "failed to open file " + mInputFilename);
            releaseCodecs();
            return false;
        }

        mHasVideo = false;
        mVideoEncoderOpen = false;
        for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
            MediaFormat format = mVideoExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // This is overwritten for each track examined before the break, so it holds the
            // duration of the last track checked.
            mDuration = format.getLong(MediaFormat.KEY_DURATION);
            if (mime.startsWith("video/")) {
                mVideoTrackId = i;
                mEofVideo = false;
                mHasVideo = true;
                // The decoder is configured without a surface, so decoded frames come back in
                // ByteBuffers.
                mVideoDecoder = MediaCodec.createDecoderByType(mime);
                mVideoDecoder.configure(format, null, null, 0);
                mVideoDecoder.start();
                mDecInputBuf = mVideoDecoder.getInputBuffers();
                mDecOutputBuf = mVideoDecoder.getOutputBuffers();
                if (mDecInputBuf == null || mDecOutputBuf == null) {
                    throw new Exception("video buffer alloc failed");
                }
                break;
            }
        }

        // Audio gets no decoder; its samples are only read into mAudioBuf.
        mAudioExtractor = new MediaExtractor();
        try {
            mAudioExtractor.setDataSource(mInputFilename);
        } catch (Exception e) {
            Log.e(TAG, "failed to set data source");
            releaseCodecs();
            return false;
        }
        mHasAudio = false;
        for (int i = 0; i < mAudioExtractor.getTrackCount(); i++) {
            MediaFormat format = mAudioExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mAudioTrackId = i;
                mEofAudio = false;
                mHasAudio = true;
                mAudioBuf = ByteBuffer.allocate(AUDIO_BUFFER_SIZE);
                break;
            }
        }

        mPrepared = true;

        mCurrentState = STATE_PLAYING;
        return true;
    }

    public boolean isRunning() {
        return !mEof;
    }

    /**
     * Does one step: it feeds at most one video sample, takes at most one decoded frame and passes
     * it to the encoder, then reads at most one audio sample. It returns -1 when not prepared or
     * when a dequeue throws, and 0 otherwise.
     */
    final int decodeFrame() {
        if (!mPrepared) {
            return -1;
        }

        long sampleTime = 0;
        if (!mEofVideo) {
            mVideoExtractor.selectTrack(mVideoTrackId);
            int trackIndex = mVideoExtractor.getSampleTrackIndex();
            // A track index of -1 means the extractor has no samples left; this branch is entered
            // so the end-of-stream buffer can be queued.
            if (trackIndex == mVideoTrackId || trackIndex == -1) {
                int inputBufferIndex;

                // Feed video decoder
                try {
                    // After end of stream has been queued, no more input buffers are requested.
                    // The wait is 1000 microseconds.
                    inputBufferIndex = mVideoInputDone ? -1 : mVideoDecoder.dequeueInputBuffer(1000);
                } catch (Exception e) {
                    Log.e(TAG, "dequeueInputBuffer failed");
                    return -1;
                }

                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mDecInputBuf[inputBufferIndex];
                    sampleTime = mVideoExtractor.getSampleTime();
                    mVideoPts = sampleTime;
                    int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
                    // A negative size means there are no more samples, so an empty buffer is
                    // queued carrying the end-of-stream flag.
                    if (sampleSize < 0) {
                        mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mVideoInputDone = true;
                    } else {
                        Log.i(TAG, "extract video sample pts " + sampleTime / 1000000.0);
                        mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, sampleSize,
                                sampleTime, 0);
                        // The extractor advances only after a sample has been queued, so no sample
                        // is lost when no input buffer was free.
                        mVideoExtractor.advance();
                    }
                }

                // Get decoded video
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex;
                try {
                    outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 2000);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return -1;
                }

                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    mDecOutputBuf = mVideoDecoder.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mVideoDecoder.getOutputFormat();
                    // The encoder opens on the first format change only, taking its size from init
                    // and its color format from the decoder output.
                    if (!mVideoEncoderOpen) {
                        openEncoder(newFormat);
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else {
                    // Decoder timestamp in microseconds.
                    mVideoPts = bufferInfo.presentationTimeUs;
                    // A zero codec timestamp falls back to the last extractor sample time.
                    if (mVideoPts == 0) { // Use extractor PTS
                        mVideoPts = sampleTime;
                    }
                    ByteBuffer decoded = mDecOutputBuf[outputBufferIndex];
                    // The limit is set before the position; setting the position first could throw
                    // when the offset lies past the old limit.
                    decoded.limit(bufferInfo.offset + bufferInfo.size);
                    decoded.position(bufferInfo.offset);
                    encodeFrame(decoded, mVideoPts);
                    // The buffer goes back to the decoder only after encodeFrame has copied its
                    // bytes.
                    mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEofVideo = true;
                    }
                }
            } else if (trackIndex == -1) {
                mEofVideo = true;
            }
        }

        if (!mEofAudio) {
            mAudioExtractor.selectTrack(mAudioTrackId);
            int trackIndex = mAudioExtractor.getSampleTrackIndex();
            if (trackIndex == mAudioTrackId) {
                long audioSampleTime = mAudioExtractor.getSampleTime();
                // Audio waits while it is ahead of the video, unless the video has ended. For
                // example, with a video pts of 40000 an audio sample at 46000 is held; once the
                // video pts reaches 50000 it is read.
                if (audioSampleTime > mVideoPts && !mEofVideo) {
                    // Do nothing
                } else {
                    int sampleSize = mAudioExtractor.readSampleData(mAudioBuf, 0);
                    if (sampleSize < 0) {
                        mEofAudio = true;
                    } else {
                        Log.i(TAG, "extract audio sample pts " + audioSampleTime / 1000000.0);
                        mAudioExtractor.advance();
                    }
                }
            } else if (trackIndex == -1) {
                mEofAudio = true;
            }
        }

        // Once both tracks have ended, isRunning turns false and the thread loop stops.
        if (mEofVideo && mEofAudio) {
            mEof = true;
        }
        return 0;
    }

    /**
     * Copies one decoded frame into a free encoder input buffer, then waits up to 10000
     * microseconds for one encoded output. It returns -1 if dequeuing an input buffer throws or no
     * output is ready, and 0 otherwise; decodeFrame ignores the result.
     */
    private int encodeFrame(ByteBuffer buf, long pts) {
        int ret = 0;
        int inputBufferIndex;
        try {
            inputBufferIndex = mVideoEncoder.dequeueInputBuffer(1000);
        } catch (Exception e) {
            Log.e(TAG, "dequeueInputBuffer failed");
            return -1;
        }
        // When no input buffer frees up within 1000 microseconds, this frame is not copied, and
        // the caller still releases the decoder buffer.
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuf = mEncInputBuf[inputBufferIndex];
            // Copies the decoded bytes; the queued size is their length.
            int size = buf.remaining();
            // The size is read before put, which moves buf's position to its limit. put throws
            // BufferOverflowException if the frame is larger than the encoder buffer.
            inputBuf.clear();
            inputBuf.put(buf);
            mVideoEncoder.queueInputBuffer(inputBufferIndex, 0, size,
                    pts, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int encoderStatus = mVideoEncoder
                .dequeueOutputBuffer(bufferInfo, 10000);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            ret = -1;
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            mEncOutputBuf = mVideoEncoder.getOutputBuffers();
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // output format changes are ignored
        } else if (encoderStatus < 0) {
            Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
        } else {
            // encoderStatus >= 0
            ByteBuffer encodedData = mEncOutputBuf[encoderStatus];
            if (encodedData == null) {
                throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
            }

            // Codec config data is not counted as frame output
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) bufferInfo.size = 0;

            if (bufferInfo.size != 0) {
                // This bounds encodedData to the frame's bytes, which are then logged and handed
                // back to the encoder.
                encodedData.position(bufferInfo.offset);
                encodedData.limit(bufferInfo.offset + bufferInfo.size);
                Log.d(TAG, "sent " + bufferInfo.size + " bytes video to muxer, ts=" + bufferInfo.presentationTimeUs);
            }
            // Passing false means nothing is rendered, since no surface is configured for the
            // encoder.
            mVideoEncoder.releaseOutputBuffer(encoderStatus, false);
        }

        return ret;
    }

    @SneakyThrows
    private int openEncoder(MediaFormat sourceFormat) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_VIDEO_TYPE, mWidth, mHeight);
        // Copying the decoder's color format gives the encoder the same raw layout that
        // encodeFrame copies in byte for byte.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, sourceFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        // The encoder is set to 5 * 1024 * 1024 = 5242880 bits per second, 25 frames per second
        // and a key frame every 5 seconds.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 5 * 1024 * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        mVideoEncoder = MediaCodec.createEncoderByType(MIME_VIDEO_TYPE);
        mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mVideoEncoder.start();
        mEncInputBuf = mVideoEncoder.getInputBuffers();
        mEncOutputBuf = mVideoEncoder.getOutputBuffers();
        mVideoEncoderOpen = true;
        return 0;
    }

    public void start() {
        // The finally block releases the codecs even when decodeFrame throws, so the thread never
        // exits with codecs still held.
        mDecThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning()) {
                        int ret = decodeFrame();
                        if (ret < 0) {
                            break;
                        }
                    }
                } finally {
                    releaseCodecs();
                }
                Log.i(TAG, "transcoder thread ended");
            }
        });

        mDecThread.start();
    }

    private void releaseCodecs() {
        // Clearing this first makes any later decodeFrame return -1. Each resource is nulled after
        // release, so a second call skips it.
        mPrepared = false;
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
            mVideoEncoderOpen = false;
        }
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
    }

    public void stop() {
    }

}
