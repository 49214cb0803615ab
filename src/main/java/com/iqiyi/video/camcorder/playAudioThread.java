/*
 * Decodes the file's audio track on its own thread, plays the PCM through an AudioTrack or hands
 * it to the callback, and drives the audio clock that the video thread waits on. The extractor,
 * decoder and track are kept in MoviePlayer fields and created here. The AudioTrack is built
 * lazily from the decoder's output format on the first real output buffer. In loop mode, at end of
 * stream it resets the clock, signals the video thread, waits until video has restarted, then
 * seeks to the start and flushes the decoder. At the end it releases everything and calls
 * endOfAudio.
 */
package com.iqiyi.video.camcorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

class playAudioThread extends Thread {
    private static final String TAG = "MoviePlayer";
    private final MoviePlayer moviePlayer;
    playAudioThread(MoviePlayer player) {
        super();
        moviePlayer = player;
    }

    @Override
    public void run() {
        moviePlayer.mAudioExtractor = null;
        moviePlayer.mAudioDecoder = null;
        moviePlayer.mAudioExtractor = new MediaExtractor();
        try {
            moviePlayer.mAudioExtractor.setDataSource(moviePlayer.mSourceFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int audioInputTrack = moviePlayer.selectTrack(moviePlayer.mAudioExtractor, "audio/");
        if (audioInputTrack >= 0) {
            moviePlayer.mAudioExtractor.selectTrack(audioInputTrack);

            MediaFormat audioInputFormat = moviePlayer.mAudioExtractor.getTrackFormat(audioInputTrack);
            String audioInputMime = audioInputFormat.getString(MediaFormat.KEY_MIME);

            try {
                moviePlayer.mAudioDecoder = MediaCodec.createDecoderByType(audioInputMime);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Unable to create audio decoder for " + audioInputMime);
                moviePlayer.mAudioExtractor.release();
                moviePlayer.mAudioExtractor = null;
                if (moviePlayer.mFrameCallback != null) {
                    moviePlayer.mFrameCallback.endOfAudio();
                }
                return;
            }
            // Configured without a surface, so decoded PCM stays in output buffers and is copied
            // out below.
            moviePlayer.mAudioDecoder.configure(audioInputFormat, null, null, 0);
            moviePlayer.mAudioDecoder.start();
            // Output buffers are cached here and refreshed when the decoder reports
            // INFO_OUTPUT_BUFFERS_CHANGED.
            moviePlayer.mAudioOutputBuf = moviePlayer.mAudioDecoder.getOutputBuffers();
            ByteBuffer[] audioDecoderInputBuffers = moviePlayer.mAudioDecoder.getInputBuffers();

            int decodeCount;
            long firstInputTimeNsec;
            AudioRecorder.AudioConfig audioConfig;
            boolean loop;
            boolean inputDone, outputDone;

            inputDone = outputDone = loop = false;
            decodeCount = 0;
            firstInputTimeNsec = -1;
            // Describes the decoded PCM so that AudioRecorder.calcAudioFrameTimeUs can turn a byte
            // count into a duration; its fields are set when the first output buffer arrives.
            audioConfig = new AudioRecorder.AudioConfig();

            while (!outputDone) {

                if (moviePlayer.mIsStopRequested) {
                    Log.d(TAG, "Audio stop requested");
                    break;
                }
                if (moviePlayer.mIsPaused) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {}
                    continue;
                }

                // Feed more data to the decoder.
                if (!inputDone) {
                    int inputBufIndex = moviePlayer.mAudioDecoder.dequeueInputBuffer(10000);
                    if (inputBufIndex >= 0) {
                        if (firstInputTimeNsec == -1) {
                            firstInputTimeNsec = System.nanoTime();
                        }
                        ByteBuffer inputBuf = audioDecoderInputBuffers[inputBufIndex];
                        // Read the sample data into the ByteBuffer.  This neither respects nor
                        // updates inputBuf's position, limit, etc.
                        int chunkSize = moviePlayer.mAudioExtractor.readSampleData(inputBuf, 0);
                        if (chunkSize < 0) {
                            // End of stream -- send empty frame with EOS flag set.
                            moviePlayer.mAudioDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            if (moviePlayer.mAudioExtractor.getSampleTrackIndex() != audioInputTrack) {
                                Log.w(TAG, "WEIRD: got sample from track " +
                                        moviePlayer.mAudioExtractor.getSampleTrackIndex() + ", expected " + audioInputTrack);
                            }
                            long presentationTimeUs = moviePlayer.mAudioExtractor.getSampleTime();

                            moviePlayer.mAudioDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                    presentationTimeUs, 0 /*flags*/);
                            moviePlayer.mAudioExtractor.advance();
                            decodeCount++;
                        }
                    }
                }

                if (outputDone) {
                    continue;
                }

                // Waits up to 10 ms for decoded audio; INFO_TRY_AGAIN_LATER just returns to
                // feeding input.
                int decoderStatus = moviePlayer.mAudioDecoder.dequeueOutputBuffer(moviePlayer.mAudioBufferInfo, 10000);
                switch (decoderStatus) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        moviePlayer.mAudioOutputBuf = moviePlayer.mAudioDecoder.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        moviePlayer.mAudioDecoder.getOutputFormat();
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        if (decoderStatus < 0) {
                            throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " +
                                    decoderStatus);
                        }

                        // Rate and channel count come from the decoder's output format, not the
                        // container's; one channel maps to mono and any other count to stereo,
                        // with 16-bit PCM in every case.
                        if (!moviePlayer.mAudioPlayerStarted) {
                            MediaFormat outputFormat = moviePlayer.mAudioDecoder.getOutputFormat();
                            moviePlayer.mSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            moviePlayer.mChannelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            int inputChannelConfig;
                            if (moviePlayer.mChannelCount == 1) {
                                inputChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
                            } else {
                                inputChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                            }
                            audioConfig.mSamplerRate = moviePlayer.mSampleRate;
                            audioConfig.mFormat = AudioFormat.ENCODING_PCM_16BIT;
                            audioConfig.mChannelCfg = inputChannelConfig;

                            if (moviePlayer.mRenderOutput) {
                                // Uses the minimum buffer size for this rate and channel layout;
                                // the track is created and started only when rendering is on.
                                int inputPlayBufSize = AudioTrack.getMinBufferSize(moviePlayer.mSampleRate,
                                        inputChannelConfig,
                                        AudioFormat.ENCODING_PCM_16BIT);
                                moviePlayer.mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, moviePlayer.mSampleRate,
                                        inputChannelConfig,
                                        AudioFormat.ENCODING_PCM_16BIT,
                                        inputPlayBufSize,
                                        AudioTrack.MODE_STREAM);
                                moviePlayer.mAudioPlayer.play();
                            }

                            moviePlayer.mAudioPlayerStarted = true;
                        }
                        if (firstInputTimeNsec != 0) {
                            long nowNsec = System.nanoTime();
                            Log.d(TAG, "startup lag " + ((nowNsec - firstInputTimeNsec) / 1000000.0) + " ms");
                            firstInputTimeNsec = 0;

                        }
                        loop = false;
                        int outChunkSize = moviePlayer.mAudioBufferInfo.size;
                        // Uses the clock before this chunk is added: with mDurationMs of 5000 the
                        // pass ends on the first chunk that arrives once the clock is past 5000000
                        // us.
                        outputDone = (moviePlayer.mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || moviePlayer.mAudioPtsUs > moviePlayer.mDurationMs * 1000;
                        if (outputDone) {
                            // At end of stream the clock restarts at 0 under the lock, so the
                            // video thread's next pass is paced from the file start.
                            synchronized (moviePlayer.mPtsObj) {
                                moviePlayer.mAudioPtsUs = 0;
                                moviePlayer.mPtsUpdateNsec = System.nanoTime();
                            }

                            // In loop mode the thread keeps running, and the loop flag triggers
                            // the restart handshake once this chunk has been handled.
                            if (moviePlayer.mLoop) {
                                outputDone = false;
                                loop = true;
                            }
                        }

                        if (outputDone){
                            break;
                        }

                        // Output buffers are indexed by decoderStatus; rewinding reads the chunk
                        // from its start, and outChunkSize must fit in the 64000-byte
                        // mAudioDataBuf.
                        ByteBuffer outBuf = moviePlayer.mAudioOutputBuf[decoderStatus];
                        outBuf.rewind();
                        outBuf.get(moviePlayer.mAudioDataBuf, 0, outChunkSize);

                        if(moviePlayer.mRenderOutput) {
                            // In MODE_STREAM this write blocks while the track's buffer is full,
                            // so the playback rate sets how fast the audio clock advances.
                            moviePlayer.mAudioPlayer.write(moviePlayer.mAudioDataBuf, 0, outChunkSize);
                        } else {
                            // Without playback, keep audio at most 0.5 s ahead of video.
                            while (!moviePlayer.mIsStopRequested && moviePlayer.mAudioPtsUs > moviePlayer.mVideoPtsUs + 500000) {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {}
                            }
                        }
                        synchronized (moviePlayer.mPtsObj) {
                            // Advances the clock by the duration AudioRecorder computes for
                            // outChunkSize bytes under audioConfig and stamps the time, so
                            // getAudioPts extrapolates from this point.
                            moviePlayer.mAudioPtsUs += AudioRecorder.calcAudioFrameTimeUs(outChunkSize, audioConfig);
                            moviePlayer.mPtsUpdateNsec = System.nanoTime();
                        }

                        // The buffer goes back to the decoder only after its bytes were copied
                        // into mAudioDataBuf.
                        moviePlayer.mAudioDecoder.releaseOutputBuffer(decoderStatus, true);
                        if (moviePlayer.mFrameCallback != null) {
                            moviePlayer.mFrameCallback.postAudioRender(moviePlayer.mAudioDataBuf, outChunkSize, moviePlayer.mAudioPtsUs);
                        }

                        // Loop handshake: announce end of stream to the video thread, wait until
                        // its next pass has a started decoder, clear that flag, then rewind the
                        // extractor to the sync sample nearest 0 and flush the decoder so stale
                        // input and output are dropped.
                        if (loop) {
                            moviePlayer.mAudioInitFinish = true;
                            while (!moviePlayer.mVideoInitFinish && !moviePlayer.mIsStopRequested) {
                                Log.d(TAG, "Reached EOS, wait");
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {}
                            }
                            moviePlayer.mVideoInitFinish = false;
                            moviePlayer.mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            inputDone = false;
                            moviePlayer.mAudioDecoder.flush();
                        }
                        break;
                }
            }

            Log.i(TAG, "audio decoder thread end");
            // Reached after a stop request or a non-looping end of stream; decoder, extractor and
            // AudioTrack are released and their fields nulled.
            if (moviePlayer.mAudioDecoder != null) {
                moviePlayer.mAudioDecoder.stop();
                moviePlayer.mAudioDecoder.release();
                moviePlayer.mAudioDecoder = null;
            }
            if (moviePlayer.mAudioExtractor != null) {
                moviePlayer.mAudioExtractor.release();
                moviePlayer.mAudioExtractor = null;
            }
            if(moviePlayer.mAudioPlayer != null) {
                moviePlayer.mAudioPlayer.stop();
                moviePlayer.mAudioPlayer.release();
                moviePlayer.mAudioPlayer = null;
            }
        }else {
            // Without an audio track nothing is decoded and mAudioInitFinish is never set, so a
            // looping video pass waits at its end until stop is requested.
            Log.i(TAG, "No audio track");
            moviePlayer.mAudioExtractor.release();
            moviePlayer.mAudioExtractor = null;
        }

        // Runs on both the normal and the no-track paths; the decoder-failure path calls
        // endOfAudio itself before returning.
        if (moviePlayer.mFrameCallback != null) {
            moviePlayer.mFrameCallback.endOfAudio();
        }
    }
}
