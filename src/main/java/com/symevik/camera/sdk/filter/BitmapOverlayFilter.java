/*
 * Blends a bitmap over the frame drawn by the base filter. On create, the bitmap is uploaded into
 * a texture that a private inner filter samples. Each draw then renders the base pass, then
 * renders that inner filter into a sub-viewport with blending enabled. The bitmap must be set
 * before create to be uploaded, because uploading happens only in onCreate. setRegion chooses the
 * sub-viewport, and the full viewport recorded by onSizeChanged is restored afterwards.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 在输入的纹理上叠加Bitmap纹理
 */
public class BitmapOverlayFilter extends BaseFilter2 {

    private Bitmap bitmap;
    private int[] textureIds = new int[1];
    private BaseFilter2 overlayFilter;

    private int width;
    private int height;
    //定义可视区
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    public BitmapOverlayFilter(Resources res) {
        super(res);
        // The inner pass overrides onClear with an empty body, so whatever BaseFilter2's own
        // onClear does is skipped for the overlay.
        overlayFilter = new BaseFilter2(res) {

            @Override
            protected void onClear() {

            }
        };
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        overlayFilter.create();
        uploadBitmap();
    }

    @Override
    protected void onClear() {
        super.onClear();
    }

    @Override
    public void draw() {
        // The base pass is drawn first at the current viewport. The viewport is then narrowed to
        // the region, and a zero width or height falls back to the bitmap size: setRegion(10, 20,
        // 0, 0) with a 200x100 bitmap gives viewport (10, 20, 200, 100).
        super.draw();

        //处理这次可视区
        GLES20.glViewport(offsetX, offsetY, viewWidth == 0 ? bitmap.getWidth() : viewWidth,
                viewHeight == 0 ? bitmap.getHeight() : viewHeight);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_BLEND);
        // With these factors the result is overlay color × overlay color + existing color ×
        // existing alpha.
        GLES20.glBlendFunc(GLES20.GL_SRC_COLOR, GLES20.GL_DST_ALPHA);

        overlayFilter.draw();

        GLES20.glDisable(GLES20.GL_BLEND);

        //恢复原来的可视区
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        // Kept so draw can put the full viewport back after drawing the overlay region.
        this.width = width;
        this.height = height;

        overlayFilter.setSize(width, height);
    }

    public void setBitmap(Bitmap bitmap) {
        // The previously held bitmap is recycled here, so the caller must not use it again after
        // passing in a new one.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    private void uploadBitmap() {
        if (bitmap == null) {
            return;
        }
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 这里对于超出范围的采样使用边界像素
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // The inner filter's matrix gets one more vertical flip on each upload.
        MatrixUtils.flip(overlayFilter.getMatrix(), false, true);
        overlayFilter.setTextureId(textureIds[0]);
    }

    /**
     * Offsets and size are in glViewport units, with the origin at the bottom-left. A width or
     * height of 0 means the bitmap's own dimension is used.
     */
    public void setRegion(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
