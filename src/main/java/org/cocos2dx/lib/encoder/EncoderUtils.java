package org.cocos2dx.lib.encoder;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

/**
 * Pixel format conversion for the software encoders.
 */
public class EncoderUtils {

    private EncoderUtils() {
    }

    /**
     * Converts a width x height RGBA frame (4 bytes a pixel, rows in the order they are stored,
     * as glReadPixels returns them) to YUV 4:2:0 with BT.601 video-range coefficients, each
     * chroma sample the average of its 2x2 pixels.
     * <p>
     * colorFormat is a MediaCodecInfo.CodecCapabilities value: COLOR_FormatYUV420Planar (19,
     * I420: Y plane, U plane, V plane) or COLOR_FormatYUV420SemiPlanar (21, NV12: Y plane, then
     * U and V interleaved). The luma goes to the start of yuv; the chroma follows it there, or
     * goes to the start of uv when uv is not null. width and height should be even. Buffer
     * positions are left unchanged.
     */
    public static void convertRGBA(int colorFormat, ByteBuffer rgba, ByteBuffer uv,
            ByteBuffer yuv, int width, int height) {
        boolean semiPlanar;
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            semiPlanar = false;
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            semiPlanar = true;
        } else {
            throw new IllegalArgumentException("unsupported color format " + colorFormat);
        }

        int frameSize = width * height;
        byte[] in = new byte[frameSize * 4];
        ByteBuffer src = rgba.duplicate();
        src.rewind();
        src.get(in, 0, Math.min(in.length, src.remaining()));

        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int chromaSize = chromaWidth * chromaHeight;
        byte[] luma = new byte[frameSize];
        byte[] chroma = new byte[chromaSize * 2];

        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int p = (row + x) * 4;
                int r = in[p] & 0xFF;
                int g = in[p + 1] & 0xFF;
                int b = in[p + 2] & 0xFF;
                luma[row + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }

        for (int cy = 0; cy < chromaHeight; cy++) {
            for (int cx = 0; cx < chromaWidth; cx++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = 0; dy < 2; dy++) {
                    int y = cy * 2 + dy;
                    if (y >= height) {
                        continue;
                    }
                    for (int dx = 0; dx < 2; dx++) {
                        int x = cx * 2 + dx;
                        if (x >= width) {
                            continue;
                        }
                        int p = (y * width + x) * 4;
                        r += in[p] & 0xFF;
                        g += in[p + 1] & 0xFF;
                        b += in[p + 2] & 0xFF;
                        n++;
                    }
                }
                r /= n;
                g /= n;
                b /= n;
                byte u = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                byte v = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                int c = cy * chromaWidth + cx;
                if (semiPlanar) {
                    chroma[c * 2] = u;
                    chroma[c * 2 + 1] = v;
                } else {
                    chroma[c] = u;
                    chroma[chromaSize + c] = v;
                }
            }
        }

        ByteBuffer out = yuv.duplicate();
        out.clear();
        out.put(luma);
        if (uv != null) {
            ByteBuffer chromaOut = uv.duplicate();
            chromaOut.clear();
            chromaOut.put(chroma);
        } else {
            out.put(chroma);
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
