/*
 * Runs a render loop on its own thread for a RenderController, building EGL state for the
 * controller's surface and calling its RenderCallback to draw. Other threads only set flags and
 * the size under lock and then notify, while run() waits on lock until readyToDraw() is true. The
 * loop copies and clears those flags inside the lock and then draws outside it, so a slow frame
 * does not block callers. All EGL objects and currentSurface are touched only on this thread. The
 * loop ends on onDestroy(), on interruption, or once the controller has been garbage collected,
 * and EGL is released in every one of those cases.
 */
package com.symevik.camera.sdk.util;

import java.lang.ref.WeakReference;

/**
 * RenderController的渲染线程：在controller的surface上建立EGL环境，调用controller的RenderCallback绘制。
 * <p>
 * 渲染模式同GLSurfaceView：0 有请求（{@link #requestRender()}）时画一帧，1 连续绘制。
 * 没有surface、暂停或controller不可用（enabled为false）时不画。
 */
class RenderThread extends Thread {

    /**
     * With mode 1 a frame is drawn on every pass of the loop; with any other value, such as the
     * default 0, a frame is drawn only when renderRequested is set or the controller's surface
     * differs from currentSurface.
     */
    private static final int RENDER_MODE_CONTINUOUSLY = 1;

    /**
     * Held weakly so this thread does not keep the controller alive; once it is cleared,
     * readyToDraw() returns true and run() leaves its loop.
     */
    private final WeakReference<RenderController> controllerRef;
    /**
     * Guards every field from renderMode to height; each setter that should wake the loop calls
     * notifyAll on it.
     */
    private final Object lock = new Object();

    private int renderMode = 0;
    private boolean renderRequested;
    private boolean paused;
    private boolean exit;
    private boolean sizeChanged;
    private int width;
    private int height;

    //只在渲染线程中使用
    private EglHelper eglHelper;
    /**
     * Compared by identity with controller.surface to notice a new or removed surface.
     */
    private Object currentSurface;

    RenderThread(WeakReference<RenderController> controllerRef) {
        super("RenderThread");
        this.controllerRef = controllerRef;
    }

    void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    void onSizeChanged(int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    /**
     * No notify is needed, since a waiting loop stays asleep anyway; a frame already being drawn
     * still finishes.
     */
    void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    /**
     * Setting renderRequested makes mode 0 draw one frame on resume instead of waiting for the
     * next request.
     */
    void onResume() {
        synchronized (lock) {
            paused = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * 结束线程，EGL环境在线程退出前释放
     */
    void onDestroy() {
        // exit is checked in the wait condition and again after it, so the loop breaks even when a
        // frame was also pending.
        synchronized (lock) {
            exit = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                RenderController controller;
                boolean changed;
                int w;
                int h;
                synchronized (lock) {
                    // The condition is tested again after each wake, so spurious wakeups and
                    // notifies that change nothing put the thread back to sleep.
                    while (!exit && !readyToDraw()) {
                        lock.wait();
                    }
                    controller = controllerRef.get();
                    if (exit || controller == null) {
                        break;
                    }
                    // A requestRender() that arrives while drawFrame runs sets the flag again, so
                    // one more frame follows.
                    renderRequested = false;
                    changed = sizeChanged;
                    sizeChanged = false;
                    w = width;
                    h = height;
                }
                drawFrame(controller, changed, w, h);
            }
        } catch (InterruptedException e) {
            //被打断时结束
        } finally {
            // Reached on break, on interruption, and on any exception thrown from the callbacks;
            // eglHelper is non-null only if a surface was ever created.
            if (eglHelper != null) {
                eglHelper.releaseSurface();
                eglHelper.destroy();
            }
        }
    }

    /**
     * 在lock中调用。surface没了也要醒来一次，以便释放EGL Surface；新的surface等不暂停时再建
     */
    private boolean readyToDraw() {
        RenderController controller = controllerRef.get();
        if (controller == null) {
            return true;
        }
        if (controller.surface == null) {
            // This wakes the loop once after the surface goes away, so drawFrame can release the
            // EGL Surface; currentSurface then becomes null and this returns false.
            return currentSurface != null;
        }
        // Pausing blocks even a new surface, so its EGL Surface is built after onResume().
        return !paused && (controller.surface != currentSurface || renderRequested
                || renderMode == RENDER_MODE_CONTINUOUSLY);
    }

    private void drawFrame(RenderController controller, boolean changed, int w, int h) {
        Object surface = controller.surface;
        if (surface != currentSurface) {
            //surface换了，重建EGL Surface
            if (eglHelper != null) {
                eglHelper.releaseSurface();
            }
            currentSurface = surface;
            if (surface == null) {
                return;
            }
            if (eglHelper == null) {
                eglHelper = new EglHelper();
                eglHelper.initialize();
            }
            eglHelper.createSurface(surface);
            if (controller.callback != null) {
                controller.callback.onSurfaceCreated();
            }
            // A fresh EGL Surface always gets onSurfaceChanged with the latest size, even when no
            // size change was reported.
            changed = true;
        }
        if (surface == null) {
            return;
        }
        if (changed && controller.callback != null) {
            controller.callback.onSurfaceChanged(w, h);
        }
        // When enabled is false the lifecycle callbacks above still run, but neither drawing nor
        // the buffer swap happens.
        if (controller.enabled && controller.callback != null) {
            controller.callback.onDrawFrame();
            eglHelper.swapBuffers();
        }
    }
}
