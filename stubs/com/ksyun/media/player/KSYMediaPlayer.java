/*
 * Stand-in for the KSY video player (com.ksyun.media.player.KSYMediaPlayer), written for this
 * project. It decodes nothing and draws nothing; it keeps a player's state and clock:
 * - prepareAsync checks the data source and answers onPrepared or onError on the main Looper.
 *   An empty or malformed URL, an unknown scheme or a missing local file is an error.
 * - The length is known only for a local HLS playlist (a path or file:// URL, read as text):
 *   the sum of its #EXTINF entries when it has #EXT-X-ENDLIST. Any other source plays as a live
 *   stream of unknown length (getDuration() 0) that never completes.
 * - While started, the position runs with SystemClock.uptimeMillis(); on reaching the length
 *   (also by seekTo to the end) it stops there and onCompletion is reported.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class KSYMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_MALFORMED = -1007;
    private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == State.STARTED) {
                position = duration;
                state = State.COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(KSYMediaPlayer.this);
                }
            }
        }
    };

    /** 准备好后自动开始（KSYTextureView 用） */
    boolean autoPlay;

    private State state = State.IDLE;
    private String dataSource;
    private long duration;
    /** 最近一次停下（或开始计时）时的位置 */
    private long position;
    /** 开始播放时的 SystemClock.uptimeMillis() */
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;

    KSYMediaPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        applyScreenOn();
    }

    /** 最大缓冲时长（秒）。不读取媒体，也就没有缓冲。 */
    public void setBufferTimeMax(float seconds) {
    }

    /** 准备超时与读超时（秒）。准备不经过网络，不会超时。 */
    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    /** 音量。不解码，没有声音。 */
    public void setVolume(float left, float right) {
    }

    /** 画面缩放方式。不解码，没有画面。 */
    public void setVideoScalingMode(int mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        applyScreenOn();
    }

    /** 换一个数据源；之前的播放与待回调都作废 */
    public void setDataSource(String path) throws IOException {
        reset();
        dataSource = path;
        state = State.INITIALIZED;
        applyScreenOn();
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                int error;
                long length = 0;
                try {
                    length = probe(source);
                    error = 0;
                } catch (MediaException e) {
                    error = e.extra;
                }
                if (error != 0) {
                    state = State.ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(KSYMediaPlayer.this, MEDIA_ERROR_UNKNOWN, error);
                    }
                    return;
                }
                duration = length;
                position = 0;
                state = State.PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
                if (autoPlay && state == State.PREPARED) {
                    start();
                }
            }
        });
    }

    public void start() {
        switch (state) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                if (state == State.COMPLETED && position >= duration) {
                    position = 0;
                }
                state = State.STARTED;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                applyScreenOn();
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            position = getCurrentPosition();
            state = State.PAUSED;
            handler.removeCallbacks(completion);
            applyScreenOn();
        }
    }

    public void stop() {
        if (state == State.END || state == State.IDLE) {
            return;
        }
        if (state == State.STARTED) {
            position = getCurrentPosition();
        }
        handler.removeCallbacksAndMessages(null);
        state = State.STOPPED;
        applyScreenOn();
    }

    /** 跳到 msec；长度未知（直播）时不跳 */
    public void seekTo(long msec) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED
                && state != State.COMPLETED) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public long getCurrentPosition() {
        if (state != State.STARTED) {
            return position;
        }
        long now = position + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /** 回到空闲状态，之后可再设数据源 */
    public void reset() {
        if (state == State.END) {
            throw new IllegalStateException("player released");
        }
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        duration = 0;
        position = 0;
        state = State.IDLE;
        applyScreenOn();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = State.END;
        onPreparedListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        display = null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - position));
        }
    }

    private void applyScreenOn() {
        if (display != null) {
            display.setKeepScreenOn(screenOnWhilePlaying && state == State.STARTED);
        }
    }

    /** 检查数据源，返回时长（毫秒），直播或未知时为 0 */
    private static long probe(String source) throws MediaException {
        if (source == null || source.trim().isEmpty()) {
            throw new MediaException(MEDIA_ERROR_MALFORMED);
        }
        if (source.startsWith("/")) {
            return probeFile(new File(source));
        }
        URI uri;
        try {
            uri = new URI(source.trim());
        } catch (URISyntaxException e) {
            throw new MediaException(MEDIA_ERROR_MALFORMED);
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            throw new MediaException(MEDIA_ERROR_MALFORMED);
        }
        switch (scheme.toLowerCase(Locale.US)) {
            case "file":
                if (uri.getPath() == null || uri.getPath().isEmpty()) {
                    throw new MediaException(MEDIA_ERROR_MALFORMED);
                }
                return probeFile(new File(uri.getPath()));
            case "http":
            case "https":
            case "rtmp":
            case "rtsp":
                // Only the URL's shape is checked, so an unreachable or nonexistent host still
                // prepares; the real player would fail to open it and report an error.
                if (uri.getHost() == null || uri.getHost().isEmpty()) {
                    throw new MediaException(MEDIA_ERROR_MALFORMED);
                }
                return 0;
            default:
                throw new MediaException(MEDIA_ERROR_UNSUPPORTED);
        }
    }

    private static long probeFile(File file) throws MediaException {
        if (!file.isFile()) {
            throw new MediaException(MEDIA_ERROR_IO);
        }
        // A local video file, for example an .mp4, gets length 0 here, whereas the real player
        // reads its true length from the media.
        if (!file.getName().toLowerCase(Locale.US).endsWith(".m3u8")) {
            return 0;
        }
        double seconds = 0;
        boolean ended = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line = reader.readLine();
            if (line == null || !line.trim().equals("#EXTM3U")) {
                throw new MediaException(MEDIA_ERROR_MALFORMED);
            }
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } else if (line.equals("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
        } catch (IOException e) {
            throw new MediaException(MEDIA_ERROR_IO);
        } catch (NumberFormatException e) {
            throw new MediaException(MEDIA_ERROR_MALFORMED);
        }
        return ended ? Math.round(seconds * 1000) : 0;
    }

    private static class MediaException extends Exception {
        final int extra;

        MediaException(int extra) {
            this.extra = extra;
        }
    }
}
