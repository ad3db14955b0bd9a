/*
 * Static GLES 2.0 helpers for render-to-texture: allocate empty textures of a given size and
 * format, attach one to a framebuffer's colour attachment, and switch back to the default
 * framebuffer.
 */
package com.symevik.camera.sdk.filter;

import android.opengl.GLES20;

/**
 * 纹理和FBO的常用操作，必须在GL线程中调用
 */
public class EasyGlUtils {

    private EasyGlUtils() {
    }

    /**
     * 生成size个纹理，写入textures[start]起的位置，并按宽高分配空的存储
     *
     * @param glFormat 纹理格式，如{@link GLES20#GL_RGBA}
     */
    public static void genTexturesWithParameter(int size, int[] textures, int start, int glFormat,
                                                int width, int height) {
        // Writes size names into textures starting at index start, so the array needs at least
        // start + size slots; storage is allocated with null data, so contents are undefined until
        // something is drawn into it.
        GLES20.glGenTextures(size, textures, start);
        for (int i = 0; i < size; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[start + i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat,
                    GLES20.GL_UNSIGNED_BYTE, null);
            //超出范围的采样使用边界像素，线性过滤
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        // Leaves the 2D binding at 0 so later texture calls do not modify the last texture created
        // here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 绑定帧缓冲区，并把纹理挂到它的颜色附着点上，之后的绘制都输出到这个纹理
     */
    public static void bindFrameTexture(int frameBufferId, int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        // GLES 2.0 requires mip level 0 here; the framebuffer stays bound, and every draw goes
        // into this texture until unBindFrameBuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    /**
     * 解绑帧缓冲区，恢复输出到默认的缓冲区（屏幕）
     */
    public static void unBindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
