/*
 * Concrete filter that compiles the default pass-through shaders in onCreate and needs no
 * size-dependent setup, so once created on the GL thread it can draw any texture.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;

/**
 * 用默认着色器把输入纹理原样画到当前缓冲区的滤镜，画之前清除（{@link #onClear()}），
 * 叠加绘制时用空的onClear保留已画的内容。
 */
public class BaseFilter2 extends BaseFilter {

    public BaseFilter2(Resources res) {
        super(res);
    }

    @Override
    protected void onCreate() {
        createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        //输出到当前缓冲区，不需要按尺寸准备什么
    }
}
