/*
 * Runs a list of filters in sequence, each rendering into one of two textures attached in turn to
 * a single framebuffer, so each pass reads what the previous one wrote. Filters added from any
 * thread wait in a concurrent queue and are created, sized and appended during the next draw or
 * onSizeChanged. onSizeChanged must run before draw, since it allocates the framebuffer, depth
 * renderbuffer and both textures at the current size. Each filter entering the group gets a
 * vertical flip applied to its matrix, and each one leaving gets another flip that cancels it.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 这个类中的滤镜是链式的，前一个输出是下一个的输入，交替读写两个纹理。
 * <p>
 * 必须按照操作的顺序进行添加
 */
public class ChainFilterGroup extends BaseFilter {

    //需要的FBO和Texture的个数
    private int width = 0;
    /**
     * Used for the viewport, the texture sizes and the depth storage; it stays 0 until
     * onSizeChanged runs.
     */
    private int height = 0;
    /**
     * Counts only filters already created and moved into the list; queued ones are not included.
     */
    private int filterCount = 0;
    /**
     * Two textures suffice for any chain length, because a pass only needs the previous pass's
     * output.
     */
    private int textureCount = 2;

    private int[] fboIds = new int[1];
    private int[] rboIds = new int[1];
    private int[] textureIds = new int[textureCount];

    /**
     * After a draw this equals the number of passes run, which getOutputTexture uses to find the
     * last written texture.
     */
    private int passIndex = 0;

    //做循环时会修改
    private List<BaseFilter> filters = new Vector<>();
    //并发安全的队列
    private Queue<BaseFilter> pendingFilters = new ConcurrentLinkedQueue<>();

    public ChainFilterGroup(Resources resources) {
        super(resources);
    }

    @Override
    protected void initBuffer() {
        //不需要
    }

    /**
     * 添加滤镜到队尾，只能加到队尾。
     * <p>
     * 添加的滤镜在{@link #draw()}或{@link #onSizeChanged(int, int)}中延后初始化
     *
     * @param filter 滤镜
     */
    public void addFilter(BaseFilter filter) {
        //每次添加会cancat一个上下翻转
        MatrixUtils.flip(filter.getMatrix(), false, true);
        //添加到pending列表，等待在draw()的时候添加到filter列表
        pendingFilters.add(filter);
    }

    /**
     * 移除滤镜
     *
     * @param filter 滤镜
     * @return 是否移除成功
     */
    public boolean removeFilter(BaseFilter filter) {
        // Only filters already moved into the list can be removed here. A filter still in the
        // pending queue stays there and is added on the next draw.
        boolean rs = filters.remove(filter);
        if (rs) {
            //每次删除cancat一个上下翻转
            MatrixUtils.flip(filter.getMatrix(), false, true);
            //可用的滤镜减少，很重要
            filterCount--;
        }
        return rs;
    }

    /**
     * 移除滤镜
     *
     * @param index 索引
     * @return 滤镜，没有为空
     */
    public BaseFilter removeFilterAt(int index) {
        // Vector.remove(int) throws on an index outside the list rather than returning null.
        BaseFilter rs = filters.remove(index);
        if (rs != null) {
            //每次删除cancat一个上下翻转
            MatrixUtils.flip(rs.getMatrix(), false, true);
            //可用的滤镜减少，很重要
            filterCount--;
        }
        return rs;
    }

    /**
     * 清除所有滤镜
     */
    public void clearFilters() {
        // The flip added in addFilter is undone for every filter; filters still pending are never
        // created.
        BaseFilter pending;
        while ((pending = pendingFilters.poll()) != null) {
            MatrixUtils.flip(pending.getMatrix(), false, true);
        }
        for (BaseFilter filter : filters) {
            MatrixUtils.flip(filter.getMatrix(), false, true);
        }
        filters.clear();
        filterCount = 0;
    }

    /**
     * Trace with three filters. Pass 0 reads the input and writes textureIds[0]. Pass 1 reads
     * textureIds[0] and writes textureIds[1]. Pass 2 reads textureIds[1] and writes textureIds[0].
     * passIndex ends at 3.
     */
    @Override
    public void draw() {
        //处理滤镜的添加，必须在GL线程中
        addPendingFilters();

        //每次从0开始
        passIndex = 0;
        //设置OpenGL视窗
        GLES20.glViewport(0, 0, width, height);
        //滤镜队列
        for (int i = 0; i < filters.size(); i++) {
            //当前滤镜
            BaseFilter pass = filters.get(i);

            //FBO一直绑定，更换纹理ID
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);
            //设置绘制纹理，两个纹理交替读写
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureIds[passIndex % 2], 0);
            //绑定Render Buffer用于深度测试
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, rboIds[0]);

            //第一个滤镜使用外部输入的纹理
            if (passIndex == 0) {
                // The group's own input texture, set by the caller before draw, feeds only the
                // first pass.
                pass.setTextureId(getTextureId());
            }
            //其它滤镜使用前一个输出的纹理
            else {
                // The read index is always the other texture from the one just attached for
                // writing, so no pass samples the texture it renders into.
                pass.setTextureId(textureIds[(passIndex - 1) % 2]);
            }
            //调用子滤镜绘制
            pass.draw();

            //解绑Buffer
            unbindBuffers();

            //下一次交换
            passIndex++;
        }
    }

    /**
     * Drains the queue without blocking. Each filter is created and then sized to the group's
     * current width and height before it joins the list.
     */
    private void addPendingFilters() {
        BaseFilter filter;
        //无阻塞获取
        while ((filter = pendingFilters.poll()) != null) {
            filter.create();
            filter.setSize(width, height);
            filters.add(filter);
            //加一个可用的滤镜
            filterCount++;
        }
    }

    @Override
    public int getOutputTexture() {
        // The branch depends on filterCount, not the list size, so filters queued since the last
        // draw do not count yet.
        if (filterCount == 0) {
            //没有通道滤镜，直接输出原始纹理
            return getTextureId();
        } else {
            //需要指定获取滤镜输出纹理
            return textureIds[(passIndex - 1) % 2];
        }
    }

    @Override
    protected void onCreate() {

    }

    @Override
    protected void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;

        //必须先处理添加的滤镜
        addPendingFilters();
        //更新链式FBO、Texture等
        createFramebuffer();
    }

    /**
     * Called on every size change. It deletes and regenerates the framebuffer, renderbuffer and
     * textures, so all of them match the new size.
     */
    private boolean createFramebuffer() {
        //释放之前生成的Buffer和纹理
        releaseBuffers();

        //生成一个帧缓冲区
        GLES20.glGenFramebuffers(1, fboIds, 0);
        //生成一个渲染缓冲区
        GLES20.glGenRenderbuffers(1, rboIds, 0);
        //生成纹理
        createTextures();

        //本次绑定只生成一次Renderbuffer Storage，后面一直绑定；texture每次重新绑定输出

        //绑定帧缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);
        //绑定深度缓冲区
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rboIds[0]);
        //根据输入参数生成Render Buffer
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,
                width, height);
        //将纹理附加到帧缓冲的颜色缓冲上。
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureIds[0], 0);
        //将渲染缓冲区绑定到FBO附着点上。
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, rboIds[0]);
        //解绑Buffer
        unbindBuffers();

        return false;
    }

    /**
     * The textures are allocated with no pixel data at the current size. Clamp-to-edge wrapping
     * and linear filtering without mipmaps are what GLES 2.0 allows for sampling non-power-of-two
     * textures.
     */
    private void createTextures() {
        //根据需要，生成的纹理个数
        GLES20.glGenTextures(textureCount, textureIds, 0);
        //循环设置纹理
        for (int i = 0; i < textureCount; i++) {
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            //设置纹理的宽高等
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            //设置纹理环绕方式
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
            //设置纹理采样：线性过滤
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
        }
    }

    /**
     * 解绑Buffer，将默认FBO（屏幕）绑定到OpenGL上
     *
     * @see GLES20#GL_FRAMEBUFFER
     */
    private void unbindBuffers() {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 释放Buffer
     */
    private void releaseBuffers() {
        //释放Render Buffer
        GLES20.glDeleteRenderbuffers(1, rboIds, 0);
        //释放FrameBuffer
        GLES20.glDeleteFramebuffers(1, fboIds, 0);
        //释放纹理
        GLES20.glDeleteTextures(textureCount, textureIds, 0);
    }
}
