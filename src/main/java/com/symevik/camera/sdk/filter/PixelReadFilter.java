/*
 * Draws the input texture into one of two alternating offscreen textures and hands its pixels to
 * the effect engine for tracking. Each draw renders once at the engine's track size and reads that
 * region back into a byte buffer. It passes the bytes to trackPixels with the current texture
 * index, then renders again at full size into the same texture. External matrices go to the inner
 * drawFilter, because both renders use it. onSizeChanged must run before draw to create the
 * framebuffer, textures and pixel buffer.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.symevik.camera.sdk.EffectEngine;

/**
 * 读取纹理像素交给引擎处理的滤镜
 */
public class PixelReadFilter extends BaseFilter {

    private ByteBuffer pixelBuffer;
    private int width = 0;
    private int height = 0;
    private float[] transform = new float[20];

    /**
     * Selects which of the two textures the next draw writes; it is flipped by XOR with 1 after
     * each draw.
     */
    private int index = 0;
    private int textureCount = 2;

    private int[] fboIds = new int[1];
    private int[] textureIds = new int[textureCount];

    private boolean firstFrame = true;
    private BaseFilter2 drawFilter;

    public PixelReadFilter(Resources resources) {
        super(resources);
        drawFilter = new BaseFilter2(resources);
    }

    @Override
    protected void initBuffer() {
        //不需要
    }

    /**
     * 设置外部传入的变换矩阵，由于内部可能要绘制两次，所以矩阵的处理要交给内部
     *
     * @param matrix 4 * 4的矩阵
     */
    @Override
    public void setMatrix(float[] matrix) {
        drawFilter.setMatrix(matrix);
    }

    @Override
    public int getOutputTexture() {
        // The first call returns texture 0, which is the one the first draw writes. Later calls
        // use whatever index holds at call time.
        if (firstFrame) {
            firstFrame = false;
            return textureIds[0];
        } else {
            return textureIds[index];
        }
    }

    private byte[] readPixels() {
        // Reads track_width × track_height RGBA bytes from the lower-left corner of the bound
        // framebuffer. array() returns the backing array, so the same array is refilled every
        // frame.
        GLES20.glReadPixels(0, 0, EffectEngine.getInstance().getInt("track_width"), EffectEngine.getInstance().getInt("track_height"), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        return pixelBuffer.array();
    }

    @Override
    public void draw() {
        // Depth testing is saved, disabled and restored around the two renders, the same way
        // PingPongFilter handles culling.
        boolean cullEnabled = GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST);
        if (cullEnabled) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }

        drawFilter.setTextureId(getTextureId());

        EasyGlUtils.bindFrameTexture(fboIds[0], textureIds[index]);
        //按跟踪尺寸设置视窗
        GLES20.glViewport(0, 0, EffectEngine.getInstance().getInt("track_width"), EffectEngine.getInstance().getInt("track_height"));
        //使用drawFilter输出到纹理
        drawFilter.draw();
        // Pixels are read right after the track-size render and before the full-size render
        // overwrites the texture.
        EffectEngine.getInstance().trackPixels(readPixels(), transform, index);
        //恢复原来的宽高
        GLES20.glViewport(0, 0, width, height);
        //按原来的宽高再次绘制到纹理
        drawFilter.draw();
        EasyGlUtils.unBindFrameBuffer();

        if (cullEnabled) GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        //两个纹理交替
        index = index ^ 1;
    }

    @Override
    protected void onCreate() {
        drawFilter.create();
        index = 0;
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        // drawFilter is resized on every call, even when the size has not changed.
        drawFilter.setSize(width, height);
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            releaseBuffers();
            GLES20.glGenFramebuffers(1, fboIds, 0);
            EasyGlUtils.genTexturesWithParameter(textureCount, textureIds, 0, GLES20.GL_RGBA, width, height);
            if (pixelBuffer != null) {
                pixelBuffer.clear();
            }
            // Sized from the engine's track dimensions at 4 bytes per RGBA pixel, so 320×240 gives
            // 307200 bytes. It is reallocated only when this filter's own size changes.
            pixelBuffer = ByteBuffer.allocate(EffectEngine.getInstance().getInt("track_width") * EffectEngine.getInstance().getInt("track_height") * 4);
        }
    }

    private void releaseBuffers() {
        GLES20.glDeleteFramebuffers(1, fboIds, 0);
        GLES20.glDeleteTextures(textureCount, textureIds, 0);
    }
}
