/*
 * Lets a TextureView host render through GLSurfaceView's GL thread and EGL handling without
 * showing that view. Each method forwards to the hidden view, and the host supplies the window
 * surface through an EglSurfaceFactory.
 */
package com.symevik.camera.sdk.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * 给TextureView用的GL渲染器：使用一个不显示的GLSurfaceView的GL线程和EGL管理。
 * <p>
 * 宿主在自己的SurfaceTexture回调里调用surfaceCreated/surfaceChanged/surfaceDestroyed（SurfaceHolder传null），
 * 显示窗口由{@link EglSurfaceFactory}按宿主的SurfaceTexture创建。配置方法必须在setRenderer之前调用。
 */
class GlRenderer {

    /**
     * 创建和销毁EGL窗口Surface，createWindowSurface收到的窗口是内部GLSurfaceView的SurfaceHolder，宿主应改用自己的Surface
     */
    interface EglSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory {
    }

    /**
     * Never added to any layout; it is kept only for its GL thread and EGL management.
     */
    private final GLSurfaceView glView;

    GlRenderer(Context context) {
        glView = new GLSurfaceView(context);
    }

    /**
     * GLSurfaceView throws IllegalStateException if this or the config chooser or surface factory
     * setter is called after setRenderer.
     */
    void setEglContextClientVersion(int version) {
        glView.setEGLContextClientVersion(version);
    }

    void setEglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                             int depthSize, int stencilSize) {
        glView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    void setEglWindowSurfaceFactory(EglSurfaceFactory factory) {
        // The factory receives the hidden view's SurfaceHolder as the native window and must build
        // the EGL Surface on the host's own surface instead.
        glView.setEGLWindowSurfaceFactory(factory);
    }

    void setPreserveEglContextOnPause(boolean preserveOnPause) {
        glView.setPreserveEGLContextOnPause(preserveOnPause);
    }

    /**
     * 设置后GL线程启动
     */
    void setRenderer(GLSurfaceView.Renderer renderer) {
        glView.setRenderer(renderer);
    }

    /**
     * @param renderMode {@link GLSurfaceView#RENDERMODE_WHEN_DIRTY}或{@link GLSurfaceView#RENDERMODE_CONTINUOUSLY}
     */
    void setRenderMode(int renderMode) {
        // GLSurfaceView forwards this to its GL thread, so it may only be called after
        // setRenderer.
        glView.setRenderMode(renderMode);
    }

    void onResume() {
        glView.onResume();
    }

    void onPause() {
        glView.onPause();
    }

    void surfaceCreated(SurfaceHolder holder) {
        // The holder may be null because the factory ignores it; this only tells the GL thread
        // that a surface exists.
        glView.surfaceCreated(holder);
    }

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        glView.surfaceChanged(holder, format, width, height);
    }

    /**
     * 等GL线程释放EGL Surface后返回
     */
    void surfaceDestroyed(SurfaceHolder holder) {
        glView.surfaceDestroyed(holder);
    }
}
