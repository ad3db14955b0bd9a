/*
 * Stand-in for the KSY video view (com.ksyun.media.player.KSYTextureView), written for this
 * project. A TextureView to place in layouts, driving a KSYMediaPlayer stand-in; it shows no
 * picture, since nothing is decoded.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {

    private final KSYMediaPlayer player;

    /**
     * Unlike the library's view, which also has a Context-only constructor, this stub has only
     * this one, so code that builds it outside a layout must pass an AttributeSet (null is
     * accepted).
     */
    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new KSYMediaPlayer(context);
        player.autoPlay = true;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setBufferTimeMax(float seconds) {
        player.setBufferTimeMax(seconds);
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        player.setTimeout(prepareTimeout, readTimeout);
    }

    /** 准备好后是否自动开始播放（默认是） */
    public void shouldAutoPlay(boolean autoPlay) {
        player.autoPlay = autoPlay;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }
}
