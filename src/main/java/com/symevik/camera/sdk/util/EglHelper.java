/*
 * Sets up an EGL display, config and OpenGL ES 2 context, binds them to a window surface for
 * drawing on the calling thread, and tears them down again. Callers run initialize, then
 * createSurface with a native window object, draw and call swapBuffers each frame, and finish with
 * releaseSurface followed by destroy, because destroy does not touch the surface. getGl returns
 * null until createSurface succeeds.
 */
package com.symevik.camera.sdk.util;

import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class EglHelper {

    private EGL10 egl;
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private GL10 gl;
    private EGLConfig eglConfig;

    /**
     * Attribute key that the context attribute list pairs with the value 2.
     */
    private final int contextClientVersion = 0x3098;
    private final int renderableTypeEs2 = 4;

    public void initialize() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)){
            throw new RuntimeException("eglInitialize failed :" + errorString());
        }

        // Requests 8 bits for each of red, green, blue and alpha, usable for both window and
        // pbuffer surfaces and renderable with the renderableTypeEs2 bit. The list ends with
        // EGL_NONE.
        int[] configSpec = {
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, renderableTypeEs2,
                EGL10.EGL_NONE
        };
        int[] num_config = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Only one slot is passed, so EGL writes at most one config into configs[0]; num_config is
        // never read.
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, configs.length, num_config)) {
            throw new RuntimeException("eglChooseConfig failed : " + errorString());
        }

        eglConfig = configs[0];

        int[] contextAttributes = {
                contextClientVersion, 2,
                EGL10.EGL_NONE
        };
        // The result is not checked here. A context that failed to be created makes createSurface
        // throw, since it compares eglContext with EGL_NO_CONTEXT.
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
    }

    public void createSurface(Object surface) {
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);
        if (eglSurface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateWindowSurface failed : " + errorString());
        }

        // Makes the context current on the calling thread, with one surface used for both draw and
        // read; later GL calls must come from this same thread.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed : " + errorString());
        }
        gl = (GL10) eglContext.getGL();
    }

    private void initializeWithSurface(Object surface) {
        initialize();
        createSurface(surface);
    }

    public void swapBuffers() {
        // Does nothing before initialize, after destroy, or while no surface exists, so a frame
        // that arrives after release does not fail.
        if (egl != null && eglDisplay != null && eglDisplay != EGL10.EGL_NO_DISPLAY) {
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
    }

    public GL10 getGl() {
        return gl;
    }

    public EGLConfig getEglConfig() {
        return eglConfig;
    }

    private String errorString() {
        // eglGetError reports the last EGL error of the calling thread, so this must run on the
        // thread whose call failed.
        return GLUtils.getEGLErrorString(egl.eglGetError());
    }

    public void releaseSurface() {
        destroySurface();
    }

    private void destroySurface() {
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds the context first so the surface is no longer current when it is destroyed.
            // Nulling eglSurface makes a second release skip this block.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
    }

    public void destroy() {
        // Each handle is nulled after it is released, so a second destroy call skips both steps.
        if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }
}
