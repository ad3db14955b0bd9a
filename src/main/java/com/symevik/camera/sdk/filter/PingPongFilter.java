/*
 * Renders the input texture through the effect engine into one offscreen texture with a depth
 * attachment. It passes a phase value that toggles after every draw. onSizeChanged allocates the
 * framebuffer, depth renderbuffer and output texture only when the size changes, and must run
 * before draw. The phase restarts at 1 on create and can be set through setInt with key 258.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.symevik.camera.sdk.EffectEngine;

/**
 * 每次绘制后交替切换相位的滤镜
 */

public class PingPongFilter extends BaseFilter {

    private int width;
    private int height;
    /**
     * Toggled by XOR with 1 after each draw, so starting from 1 it runs 1, 0, 1, 0. A value other
     * than 0 or 1 set through setInt only flips its lowest bit, so 2 becomes 3.
     */
    private int phase = 1;

    private int[] framebufferIds = new int[1];
    private int[] renderbufferIds = new int[1];
    private int[] textureIds = new int[1];

    public PingPongFilter(Resources resources) {
        super(resources);
    }

    @Override
    protected void initBuffer() {

    }

    @Override
    protected void onCreate() {
        phase = 1;
    }

    @Override
    public void setInt(int key, int... values) {
        //258：设置相位
        if (key == 258) {
            // Only the first value is read; an empty values array throws
            // ArrayIndexOutOfBoundsException.
            phase = values[0];
        }
        // The call is also passed on to the base class, including key 258.
        super.setInt(key, values);
    }

    @Override
    public int getOutputTexture() {
        return textureIds[0];
    }

    @Override
    public void draw() {
        // Culling is turned off for the engine render and turned back on only if it was on before,
        // so the caller's state is kept.
        boolean cullEnabled = GLES20.glIsEnabled(GLES20.GL_CULL_FACE);
        if (cullEnabled) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
        GLES20.glViewport(0, 0, width, height);

        EasyGlUtils.bindFrameTexture(framebufferIds[0], textureIds[0]);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
        EffectEngine.getInstance().renderTexture(getTextureId(), phase);
        EasyGlUtils.unBindFrameBuffer();

        if (cullEnabled) GLES20.glEnable(GLES20.GL_CULL_FACE);
        // The flip happens after the render, so this draw used the value the phase had on entry.
        phase ^= 1;
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        // An unchanged size keeps the existing buffers. The first non-zero size always allocates,
        // since width and height start at 0.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            releaseBuffers();
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glGenRenderbuffers(1, renderbufferIds, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            EasyGlUtils.genTexturesWithParameter(1, textureIds, 0, GLES20.GL_RGBA, width, height);
        }
    }

    private void releaseBuffers() {
        //释放Render Buffer
        GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
        //释放FrameBuffer
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        //释放纹理
        GLES20.glDeleteTextures(1, textureIds, 0);
    }
}
