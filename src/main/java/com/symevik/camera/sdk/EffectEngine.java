/*
 * Keeps process-wide integer effect parameters in a lazily created singleton and draws input
 * textures with one lazily created BaseFilter2. Both render entry points end in drawTexture, which
 * compiles the filter on first use, so they must run on the GL thread with a current context.
 * renderTexture always draws, while render skips negative texture IDs. Of the frame and tracking
 * calls, only trackPixels reads a parameter, track_force_close.
 */
package com.symevik.camera.sdk;

import com.symevik.camera.sdk.filter.BaseFilter2;

import java.util.HashMap;
import java.util.Map;

/**
 * 特效引擎（单例）：保存特效参数，在GL线程中把纹理画到当前绑定的缓冲区。
 * <p>
 * 参数：in_width/in_height、out_width/out_height 输入输出尺寸，track_width/track_height 跟踪尺寸，
 * track_force_close 为1时关闭跟踪，set_action 为1时开始动作。
 * <p>
 * 人脸跟踪模型和贴纸素材不在本包中，所以跟踪和特效层没有内容可算：
 * {@link #trackPixels(byte[], float[], int)}、{@link #processFrame(byte[], float[], int)}不改动传入的数据，
 * 绘制时只输出输入纹理。
 */
public class EffectEngine {

    private static EffectEngine instance;

    /**
     * getInt reads unset keys as 0, so a key set to 0 and a key never set look the same to
     * callers.
     */
    private final Map<String, Integer> parameters = new HashMap<>();

    //画纹理用的滤镜，在GL线程中第一次绘制时创建
    private BaseFilter2 textureDrawer;

    private EffectEngine() {
    }

    public static synchronized EffectEngine getInstance() {
        if (instance == null) {
            instance = new EffectEngine();
        }
        return instance;
    }

    public void setParameter(String key, int value) {
        parameters.put(key, value);
    }

    /**
     * @return 参数值，没设置过为0
     */
    public int getInt(String key) {
        Integer value = parameters.get(key);
        return value == null ? 0 : value;
    }

    /**
     * 处理一帧（帧数据、跟踪结果可以为空），index为交替使用的缓冲序号
     */
    public void processFrame(byte[] data, float[] transform, int index) {
        //没有跟踪模型和素材，这一帧没有要更新的特效状态
    }

    /**
     * 送入按track_width * track_height读出的RGBA像素做跟踪，结果写入transform
     */
    public void trackPixels(byte[] pixels, float[] transform, int index) {
        if (getInt("track_force_close") == 1) {
            //跟踪被强制关闭
            return;
        }
        //没有跟踪模型，transform保持原值
    }

    /**
     * 把纹理和特效画到当前绑定的帧缓冲区（先清除）
     *
     * @param textureId 输入纹理
     * @param phase     交替的相位
     */
    public void renderTexture(int textureId, int phase) {
        drawTexture(textureId);
    }

    /**
     * 把纹理和特效画到当前的Surface，textureId为-1时没有输入纹理，只画特效层
     */
    public void render(int textureId, int index) {
        if (textureId >= 0) {
            drawTexture(textureId);
        }
    }

    private void drawTexture(int textureId) {
        if (textureDrawer == null) {
            // Built here rather than in the constructor because compiling the program needs a
            // current GL context; the null Resources goes straight to BaseFilter, and the default
            // shaders used by BaseFilter2 never read it.
            textureDrawer = new BaseFilter2(null);
            textureDrawer.create();
        }
        textureDrawer.setTextureId(textureId);
        textureDrawer.draw();
    }
}
