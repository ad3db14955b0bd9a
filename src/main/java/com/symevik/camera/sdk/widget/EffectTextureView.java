/*
 * Hosts a GlRenderer that draws EffectEngine output onto this transparent view's own
 * SurfaceTexture instead of a native window. The TextureView listener callbacks drive the
 * renderer's surface lifecycle, and the renderer calls back into onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame on this class. Surface setup creates the two filters and a
 * texture. Each size change pushes input, output and tracking sizes to the shared EffectEngine
 * singleton. Each frame clears to transparent, sets the viewport and asks the engine to process
 * and render with a buffer index that alternates between 0 and 1. pause and resume simply forward
 * to the renderer.
 */
package com.symevik.camera.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.symevik.camera.sdk.EffectEngine;
import com.symevik.camera.sdk.filter.BaseFilter;
import com.symevik.camera.sdk.filter.BaseFilter2;
import com.symevik.camera.sdk.filter.EasyGlUtils;
import com.symevik.camera.sdk.filter.PingPongFilter;
import com.symevik.sticker.sdk.R;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 用于显示特效的TextureView
 */
public class EffectTextureView extends TextureView implements GLSurfaceView.Renderer, TextureView.SurfaceTextureListener {

    /**
     * Set when the TextureView's surface becomes available and read by the custom EGL
     * window-surface factory; it is null after the surface is destroyed.
     */
    private SurfaceTexture surfaceTexture;
    private GlRenderer renderer;

    private BaseFilter effectFilter;//叠加特效用的滤镜
    private PingPongFilter textureFilter; //叠加特效用的滤镜

    private EffectEngine sdkManager;

    /**
     * Recorded in onSurfaceChanged and reused as the viewport on every frame.
     */
    private int viewWidth, viewHeight;
    private float[] transformMatrix = new float[16];

    public EffectTextureView(Context context) {
        this(context, null);
    }

    public EffectTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOpaque(false);
        setKeepScreenOn(true);
        // Mirrors the whole view vertically through a view-property animation drawn on a hardware
        // layer; the GL drawing itself is not flipped.
        animate().scaleY(-1).withLayer();
        setSurfaceTextureListener(this);

        //创建OpenGL环境
        renderer = new GlRenderer(getContext());
        renderer.setEglConfigChooser(8, 8, 8, 8, 16, 8);
        renderer.setPreserveEglContextOnPause(true);
        // The EGL window surface is built on the stored SurfaceTexture, ignoring the nativeWindow
        // argument, so surfaceTexture must already be set whenever the renderer creates its
        // surface.
        renderer.setEglWindowSurfaceFactory(new GlRenderer.EglSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay egist, EGLConfig config, Object nativeWindow) {
                //使用自定义Surface创建显示窗口，而不是默认的。
                return egl.eglCreateWindowSurface(egist, config, surfaceTexture, null);
            }

            @Override
            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                egl.eglDestroySurface(display, surface);
            }
        });

        //获取sdk实例
        sdkManager = EffectEngine.getInstance();

        //设置版本
        renderer.setEglContextClientVersion(2);
        renderer.setRenderer(this);
        renderer.setRenderMode(1);

        textureFilter = new PingPongFilter(getResources());
        effectFilter = new BaseFilter2(getResources()) {
			@Override
			protected void onClear() {
			}
        };
        textureFilter.setTextureId(-1);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Must be stored before surfaceCreated, because the window-surface factory reads this
        // field.
        this.surfaceTexture = surface;
        renderer.surfaceCreated(null);
        renderer.surfaceChanged(null, 0, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Re-runs the size path, so the engine's in, out and track sizes are resent for the new
        // dimensions.
        renderer.surfaceChanged(null, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared before the renderer tears down its surface, so no later window surface is built
        // on a released texture.
        this.surfaceTexture = null;
        renderer.surfaceDestroyed(null);
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs with the GL context current, so the filters' GL objects are created here and again
        // whenever the surface is recreated.
        textureFilter.create();
        effectFilter.create();
        EffectEngine.getInstance().setParameter("track_force_close", 1);
        //创建一个纹理
        GLES20.glGenTextures(1, textureIds, 0);
    }

    private int[] textureIds = new int[1];
    private int loadTexture(int w, int h){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.test);
        int[] textures=new int[1];
        EasyGlUtils.genTexturesWithParameter(1, textures, 0, GLES20.GL_RGBA, w, h);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,0,bitmap,0);
        bitmap.recycle();
        return textures[0];
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        effectFilter.setSize(width, height);

        EffectEngine.getInstance().setParameter("in_width", width);
        EffectEngine.getInstance().setParameter("in_height", height);
        EffectEngine.getInstance().setParameter("out_width", width);
        EffectEngine.getInstance().setParameter("out_height", height);

        //跟踪尺寸的长边最大为320
        if (width >= height && width > 320) {
            if (width > 320) {
                EffectEngine.getInstance().setParameter("track_width", 320);
                EffectEngine.getInstance().setParameter("track_height", (height * 320 / width));
            }
        } else if (height > width && height > 320) {
            if (height > 320) {
                EffectEngine.getInstance().setParameter("track_width", (width * 320 / height));
                EffectEngine.getInstance().setParameter("track_height", 320);
            }
        } else {
            EffectEngine.getInstance().setParameter("track_width", width);
            EffectEngine.getInstance().setParameter("track_height", (height));
        }
        // Sent only after all the size parameters have been set for this change.
        EffectEngine.getInstance().setParameter("set_action", 1);
    }

    //在两个缓冲区之间交替切换
    int frameToggle = 0;
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        // The same index goes to processFrame and render within a frame, then flips, so
        // consecutive frames use indices 0, 1, 0, 1.
        EffectEngine.getInstance().processFrame(null, null, frameToggle);
        EffectEngine.getInstance().render(-1, frameToggle);

        frameToggle ^= 1;
    }

    public void pause(){
        renderer.onPause();
    }

    public void resume(){
        renderer.onResume();
    }
}
