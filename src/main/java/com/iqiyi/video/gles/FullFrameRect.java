package com.iqiyi.video.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A rectangle filling the viewport, drawn with one texture (or a texture and an overlay) through
 * a Texture2dProgram. Margins shrink it inside the viewport, leaving black bars.
 */
public class FullFrameRect {
    private static final int VERTEX_COUNT = 4;

    // Triangle strip, in normalised device coordinates and texture coordinates.
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,    // 1 bottom right
            -1.0f, 1.0f,    // 2 top left
            1.0f, 1.0f,     // 3 top right
    };
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private final FloatBuffer mTexCoordArray;
    private FloatBuffer mVertexArray;
    private Texture2dProgram mProgram;
    private boolean mHasMargin;

    /** program belongs to the EGL context current now. */
    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
        mVertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
        mTexCoordArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    }

    /**
     * doEglCleanup false: the context is gone or going, so the program is dropped without a GL
     * call.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /** A texture of the kind the program samples. */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * Sets the part of the viewport left empty on each side, as a fraction of its height (top,
     * bottom) or width (left, right): setMargin(0, 0, 0.25f, 0.25f) draws into the middle half
     * of the width. The bars are cleared to black when drawing.
     */
    public void setMargin(float top, float bottom, float left, float right) {
        float[] coords = new float[] {
                -1.0f + 2.0f * left, -1.0f + 2.0f * bottom,
                1.0f - 2.0f * right, -1.0f + 2.0f * bottom,
                -1.0f + 2.0f * left, 1.0f - 2.0f * top,
                1.0f - 2.0f * right, 1.0f - 2.0f * top,
        };
        mVertexArray = GlUtil.createFloatBuffer(coords);
        mHasMargin = top > 0 || bottom > 0 || left > 0 || right > 0;
    }

    /**
     * Draws the texture over a width x height viewport of the bound frame buffer, sampling it
     * through texMatrix.
     */
    public void drawFrame(int textureId, float[] texMatrix, int width, int height) {
        if (mProgram == null) {
            return;
        }
        prepareViewport(width, height);
        mProgram.draw(GlUtil.IDENTITY_MATRIX, mVertexArray, mTexCoordArray, VERTEX_COUNT,
                textureId, texMatrix);
    }

    /**
     * Draws textureId with overlayTextureId blended over it (TEXTURE_2D_OVERLAY programs), each
     * sampled through its own matrix.
     */
    public void drawFrame(int textureId, int overlayTextureId, float[] texMatrix,
            float[] overlayMatrix, int width, int height) {
        if (mProgram == null) {
            return;
        }
        prepareViewport(width, height);
        mProgram.draw(GlUtil.IDENTITY_MATRIX, mVertexArray, mTexCoordArray, VERTEX_COUNT,
                textureId, texMatrix, overlayTextureId, overlayMatrix);
    }

    private void prepareViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (mHasMargin) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
