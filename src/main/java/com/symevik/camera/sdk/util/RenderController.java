/*
 * Front end for a RenderThread. start builds the thread with a weak reference back to this
 * controller, and the setters forward surface, size, pause, resume, stop and render-mode changes
 * to it once it exists. Values set before start are only kept in fields, and renderMode is applied
 * at start.
 */
package com.symevik.camera.sdk.util;

import com.symevik.camera.sdk.base.RenderCallback;

import java.lang.ref.WeakReference;

public class RenderController {

    private RenderThread renderThread;

    private int width;
    private int height;

    /**
     * Package-private, like enabled and callback, so classes in this package can read it directly;
     * setEnabled only stores its flag.
     */
    Object surface;
    boolean enabled = true;

    private int renderMode = 0;
    RenderCallback callback;

    public void start() {
        // The weak reference keeps the thread from holding this controller reachable by itself.
        renderThread = new RenderThread(new WeakReference<>(this));
        renderThread.setRenderMode(renderMode);
        renderThread.start();
    }

    public void setSurface(Object surface) {
        this.surface = surface;
        if (renderThread != null) {
            renderThread.requestRender();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (renderThread != null) {
            renderThread.onSizeChanged(width, height);
            refresh();
        }
    }

    public void pause() {
        if (renderThread != null) {
            renderThread.onPause();
        }
    }

    public void resume() {
        if (renderThread != null) {
            renderThread.onResume();
        }
    }

    public void stop() {
        if (renderThread != null) {
            renderThread.onDestroy();
        }
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Uses renderThread without a null check, so start must have run first; setSize calls this
     * only after its own null check.
     */
    public void refresh() {
        renderThread.requestRender();
    }

    public void setRenderCallback(RenderCallback callback) {
        this.callback = callback;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderThread != null) {
            renderThread.setRenderMode(this.renderMode);
        }
    }

}
