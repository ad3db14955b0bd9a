/*
 * Declares a deprecated camera contract: setters for the preview texture, size, orientation and
 * frame callback, plus release, an open-state query and preview and picture size queries, with a
 * flash-mode enum and a small size holder.
 */
package com.symevik.camera.sdk.widget;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

@Deprecated
public interface IAiyaCamera {

    enum FlashMode {
        /**
         * toString gives the lowercase mode string and value gives the numeric type; ON and OFF
         * share type 1, so value alone cannot tell them apart.
         */
        ON(1, "on"), OFF(1, "off"), AUTO(2, "auto"), TORCH(4, "torch"), RED_EYE(5, "red-eye"),;

        int type;
        String mode;

        FlashMode(int type, String mode) {
            this.type = type;
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }

        public int value(){
            return type;
        }

    }

    class Size2 {
        int width; int height;
        /**
         * The default ratio is a fixed field, not computed from width and height, which start at
         * zero.
         */
        float aspectRatio = 1.778F;
    }

    interface PreviewCallback {

        /**
         * @param data   帧的数据
         * @param width  帧的宽度
         * @param height 帧的高度
         */
        void onFrame(byte[] data, int width, int height);

    }

    void setDisplayOrientation(int degrees);

    void setPreviewTexture(SurfaceTexture texture);

    void setPreviewSize(Size2 size);

    void setPreviewCallback(PreviewCallback callback);

    void release();

    boolean isOpened();

    Point getPreviewSize();

    Point getPictureSize();
}
