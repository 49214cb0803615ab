package com.iqiyi.video.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * One of the camcorder's shader programs (see ProgramType) and the handles it draws a quad with.
 */
public class Texture2dProgram {
    private static final String TAG = "Texture2dProgram";

    public enum ProgramType {
        /** A 2D texture, as rendered through a frame buffer. */
        TEXTURE_2D,
        /** A 2D texture sampled through a 3x3 smoothing kernel (for scaling down). */
        TEXTURE_2D_FILT,
        /** A 2D texture with a second one (a logo with alpha) blended over it. */
        TEXTURE_2D_OVERLAY,
        /** An external texture, as filled by a SurfaceTexture (camera, decoder). */
        TEXTURE_EXT
    }

    // Position and one texture matrix: every program except the overlay.
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    // Vertex shader of the overlay: each texture has its own coordinate transform.
    private static final String VERTEX_SHADER_OVERLAY =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform mat4 uTexMatrix2;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vTextureCoord2;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vTextureCoord2 = (uTexMatrix2 * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // 3x3 convolution: uTexOffset holds the offsets of the 9 neighbours, one texel apart.
    private static final int KERNEL_SIZE = 9;
    private static final String FRAGMENT_SHADER_2D_FILT =
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float uKernel[" + KERNEL_SIZE + "];\n" +
            "uniform vec2 uTexOffset[" + KERNEL_SIZE + "];\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < " + KERNEL_SIZE + "; i++) {\n" +
            "        sum += texture2D(sTexture, vTextureCoord + uTexOffset[i]) * uKernel[i];\n" +
            "    }\n" +
            "    gl_FragColor = sum;\n" +
            "}\n";

    // The overlay texture holds premultiplied alpha (as Android bitmaps are uploaded). Outside
    // its [0, 1] coordinates it counts as transparent, so shifting its matrix hides it.
    private static final String FRAGMENT_SHADER_2D_OVERLAY =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vTextureCoord2;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture2;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "    vec4 over = texture2D(sTexture2, vTextureCoord2);\n" +
            "    if (vTextureCoord2.x < 0.0 || vTextureCoord2.x > 1.0\n" +
            "            || vTextureCoord2.y < 0.0 || vTextureCoord2.y > 1.0) {\n" +
            "        over = vec4(0.0);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(base.rgb * (1.0 - over.a) + over.rgb, base.a);\n" +
            "}\n";

    // Normalised smoothing kernel (1 2 1 / 2 4 2 / 1 2 1) / 16.
    private static final float[] SMOOTH_KERNEL = new float[] {
            1f / 16f, 2f / 16f, 1f / 16f,
            2f / 16f, 4f / 16f, 2f / 16f,
            1f / 16f, 2f / 16f, 1f / 16f };

    private final ProgramType mProgramType;
    private final int mTextureTarget;

    private int mProgramHandle;
    private int muMVPMatrixLoc;
    private int muTexMatrixLoc;
    private int muTexMatrix2Loc;
    private int muKernelLoc;
    private int muTexOffsetLoc;
    private int muTextureLoc;
    private int muTexture2Loc;
    private int maPositionLoc;
    private int maTextureCoordLoc;

    private final float[] mTexOffset = new float[KERNEL_SIZE * 2];
    private int mTexWidth;
    private int mTexHeight;

    /** Compiles and links the program of that type in the EGL context current now. */
    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        switch (programType) {
            case TEXTURE_2D:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
                break;
            case TEXTURE_2D_FILT:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D_FILT);
                break;
            case TEXTURE_2D_OVERLAY:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                mProgramHandle = GlUtil.createProgram(VERTEX_SHADER_OVERLAY,
                        FRAGMENT_SHADER_2D_OVERLAY);
                break;
            case TEXTURE_EXT:
                mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
                break;
            default:
                throw new IllegalArgumentException("Unhandled type " + programType);
        }
        if (mProgramHandle == 0) {
            // Drawing with program 0 does nothing; the cause is already logged.
            Log.e(TAG, "Unable to create program " + programType);
        }
        Log.d(TAG, "Created program " + mProgramHandle + " (" + programType + ")");

        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(maPositionLoc, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(maTextureCoordLoc, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        GlUtil.checkLocation(muMVPMatrixLoc, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        GlUtil.checkLocation(muTexMatrixLoc, "uTexMatrix");
        muTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "sTexture");
        muTexMatrix2Loc = -1;
        muTexture2Loc = -1;
        muKernelLoc = -1;
        muTexOffsetLoc = -1;
        if (programType == ProgramType.TEXTURE_2D_OVERLAY) {
            muTexMatrix2Loc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix2");
            GlUtil.checkLocation(muTexMatrix2Loc, "uTexMatrix2");
            muTexture2Loc = GLES20.glGetUniformLocation(mProgramHandle, "sTexture2");
            GlUtil.checkLocation(muTexture2Loc, "sTexture2");
        } else if (programType == ProgramType.TEXTURE_2D_FILT) {
            muKernelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uKernel");
            GlUtil.checkLocation(muKernelLoc, "uKernel");
            muTexOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexOffset");
            GlUtil.checkLocation(muTexOffsetLoc, "uTexOffset");
        }
        // Until setTexSize is called the kernel works on a 256x256 grid.
        setTexSize(256, 256);
    }

    /** Deletes the program; call it with the context that made it current. */
    public void release() {
        Log.d(TAG, "deleting program " + mProgramHandle);
        if (mProgramHandle != 0) {
            GLES20.glDeleteProgram(mProgramHandle);
        }
        mProgramHandle = -1;
    }

    /** A texture this program can sample: external for TEXTURE_EXT, 2D for the others. */
    public int createTextureObject() {
        int texId = GlUtil.createTexture(mTextureTarget);
        GLES20.glBindTexture(mTextureTarget, 0);
        Log.d(TAG, "Created texture " + texId + " for " + mProgramType);
        return texId;
    }

    /**
     * Sets the size of the texture being sampled, in texels. The smoothing kernel samples the
     * neighbours one texel apart.
     */
    public void setTexSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        mTexWidth = width;
        mTexHeight = height;
        float rw = 1.0f / width;
        float rh = 1.0f / height;
        float[] offsets = new float[] {
                -rw, -rh,   0f, -rh,   rw, -rh,
                -rw, 0f,    0f, 0f,    rw, 0f,
                -rw, rh,    0f, rh,    rw, rh };
        System.arraycopy(offsets, 0, mTexOffset, 0, offsets.length);
    }

    /**
     * Draws the vertices (triangle strip, 2 floats per vertex and per texture coordinate) with
     * one texture.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer texBuffer,
            int vertexCount, int textureId, float[] texMatrix) {
        draw(mvpMatrix, vertexBuffer, texBuffer, vertexCount, textureId, texMatrix, -1, null);
    }

    /**
     * As draw above; for TEXTURE_2D_OVERLAY, overlayTextureId is blended over textureId, each
     * sampled through its own matrix.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer texBuffer,
            int vertexCount, int textureId, float[] texMatrix, int overlayTextureId,
            float[] overlayMatrix) {
        GLES20.glUseProgram(mProgramHandle);
        GlUtil.checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniform1i(muTextureLoc, 0);

        if (muTexture2Loc >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
            GLES20.glUniform1i(muTexture2Loc, 1);
            GLES20.glUniformMatrix4fv(muTexMatrix2Loc, 1, false,
                    overlayMatrix != null ? overlayMatrix : GlUtil.IDENTITY_MATRIX, 0);
        }

        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");

        if (muKernelLoc >= 0) {
            GLES20.glUniform1fv(muKernelLoc, KERNEL_SIZE, SMOOTH_KERNEL, 0);
            GLES20.glUniform2fv(muTexOffsetLoc, KERNEL_SIZE, mTexOffset, 0);
        }

        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4,
                texBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        if (muTexture2Loc >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
