package com.iqiyi.video.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the camcorder: textures and frame buffers used as render targets, shader
 * programs, the crop of decoder buffers, and raw dump files for debugging frames and PCM.
 * All GL calls act on the EGL context current on the calling thread.
 */
public class GlUtil {
    public static final String TAG = "GlUtil";

    /** The identity; shared, so callers only read it. */
    public static final float[] IDENTITY_MATRIX;
    static {
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private static final int SIZEOF_FLOAT = 4;

    /** Decoders hand out buffers whose width and height are padded to a multiple of this. */
    private static final int DECODER_ALIGNMENT = 16;

    private GlUtil() {
    }

    /** Links the two shaders into a program; 0 (and a log line) when that fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e(TAG, "Could not create program");
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(pixelShader);
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The shaders stay attached to the program; flagging them for deletion frees them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /** The compiled shader's name, or 0 when the source does not compile. */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        if (shader == 0) {
            Log.e(TAG, "Could not create shader " + shaderType);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + shaderType + ": "
                    + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /** Throws, naming op, when the last GL call left an error. */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Logs a missing attribute or uniform (location -1), which the linker removes when the
     * shader does not use it.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            Log.w(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    /** coords in a native-order direct buffer, positioned at 0, as GL reads vertex data. */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Creates a texture object of the given target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES)
     * with linear filtering and edges clamped. It stays bound to the target.
     */
    static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        int texId = textures[0];
        GLES20.glBindTexture(target, texId);
        checkGlError("glBindTexture " + texId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
        return texId;
    }

    /**
     * Creates an empty RGBA texture of width x height, to be drawn into through a frame buffer
     * (see genFrameBuffer) and sampled afterwards.
     */
    public static int genTexture2D(int width, int height) {
        int texId = createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkGlError("glTexImage2D " + width + "x" + height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texId;
    }

    /**
     * Loads an image file (PNG, JPEG) into a new RGBA texture. An image that cannot be read
     * gives a 1x1 fully transparent texture, so an overlay drawn from it shows nothing instead
     * of sampling an incomplete texture (which reads as opaque black).
     */
    public static int genTexture2D(String imagePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "genTexture2D: out of memory decoding " + imagePath);
        }
        int texId = createTexture(GLES20.GL_TEXTURE_2D);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } else {
            Log.w(TAG, "genTexture2D: cannot decode " + imagePath + ", using a transparent texture");
            ByteBuffer transparent = ByteBuffer.allocateDirect(4);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, transparent);
        }
        checkGlError("texImage2D " + imagePath);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texId;
    }

    /**
     * Creates a frame buffer whose colour attachment is the given 2D texture, so that drawing
     * with the frame buffer bound renders into the texture. The default frame buffer is bound
     * again on return.
     */
    public static int genFrameBuffer(int textureId) {
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        checkGlError("glGenFramebuffers");
        int frameBuffer = frameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        checkGlError("glFramebufferTexture2D");
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "frame buffer " + frameBuffer + " incomplete: 0x"
                    + Integer.toHexString(status));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBuffer;
    }

    /**
     * Deletes a texture made by genTexture2D or createTextureObject; 0 and negative names
     * (never created) are ignored.
     */
    public static void deleteTexture2D(int textureId) {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
        }
    }

    /**
     * Deletes a frame buffer made by genFrameBuffer; 0 (the default frame buffer) and negative
     * names are ignored.
     */
    public static void deleteFrameBuffer(int frameBuffer) {
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { frameBuffer }, 0);
        }
    }

    /**
     * Limits the texture coordinates of a decoded video frame to its visible part. Decoders pad
     * the width and height of their output buffers to a multiple of 16 (1080 lines are held in
     * 1088), and the external texture holds the whole buffer; without its SurfaceTexture
     * transform the padding would show as a green or black band at the bottom and right.
     * width and height are the frame size as displayed: for an angle of 90 or 270 they are the
     * decoded size swapped. The scale is applied after the transforms already in the matrix, in
     * the texture space of the decoded buffer, so callers may rotate and crop first.
     */
    public static void setVideoCropMatrix(float[] matrix, int width, int height, int angle) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int decodedWidth = width;
        int decodedHeight = height;
        if (angle == 90 || angle == 270) {
            decodedWidth = height;
            decodedHeight = width;
        }
        int bufferWidth = align(decodedWidth, DECODER_ALIGNMENT);
        int bufferHeight = align(decodedHeight, DECODER_ALIGNMENT);
        if (bufferWidth == decodedWidth && bufferHeight == decodedHeight) {
            return;
        }
        float[] scale = new float[16];
        Matrix.setIdentityM(scale, 0);
        Matrix.scaleM(scale, 0, (float) decodedWidth / bufferWidth,
                (float) decodedHeight / bufferHeight, 1.0f);
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, scale, 0, matrix, 0);
        System.arraycopy(result, 0, matrix, 0, 16);
    }

    private static int align(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    /**
     * Appends the first size bytes of a frame read back with glReadPixels to a raw file, for
     * debugging. The buffer's position is left unchanged.
     */
    public static void dumpFrame(ByteBuffer frame, int size, String path) {
        ByteBuffer data = frame.duplicate();
        data.rewind();
        byte[] bytes = new byte[Math.min(size, data.remaining())];
        data.get(bytes);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(path, true);
            os.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "dumpFrame to " + path + " failed: " + e);
        } finally {
            dumpFileClose(os);
        }
    }

    /**
     * Opens (truncating) a raw dump file. Returns null if it cannot be created; the other dump
     * calls accept null and then do nothing.
     */
    public static FileOutputStream dumpFileInit(String path) {
        try {
            return new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "dumpFileInit " + path + " failed: " + e);
            return null;
        }
    }

    public static void dumpFileClose(FileOutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.close();
        } catch (IOException e) {
            Log.e(TAG, "dumpFileClose failed: " + e);
        }
    }

    /**
     * Appends the first length bytes of data to a dump file opened by dumpFileInit.
     */
    public static void dumpFileFrame(FileOutputStream os, byte[] data, int length) {
        if (os == null || length <= 0) {
            return;
        }
        try {
            os.write(data, 0, length);
        } catch (IOException e) {
            Log.e(TAG, "dumpFileFrame failed: " + e);
        }
    }
}
