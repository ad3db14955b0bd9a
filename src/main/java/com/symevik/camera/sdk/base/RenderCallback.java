package com.symevik.camera.sdk.base;

/**
 * RenderController的绘制回调，都在渲染线程中调用，调用时EGL环境已是当前的。
 */
public interface RenderCallback {

    /**
     * EGL Surface创建后调用，在这里创建程序、纹理等GL资源
     */
    void onSurfaceCreated();

    /**
     * Surface创建后及尺寸改变后调用
     */
    void onSurfaceChanged(int width, int height);

    /**
     * 绘制一帧，返回后交换缓冲区
     */
    void onDrawFrame();
}
