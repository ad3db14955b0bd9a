/*
 * Plays back a recorded stream whose url and caption arrive as intent extras, with a seek bar,
 * elapsed and total time labels and a pause toggle. initView hands the url to the ksyun player for
 * asynchronous preparation and installs the listeners; once prepared, playback starts.
 * setVideoProgress refreshes the bar and labels and reschedules itself each second through
 * doActionHandler. videoPlayEnd releases the player and the handler and sets both to null, which
 * ends the refresh loop and makes the null-guarded player calls do nothing.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class ActivityReplay extends BaseActivity {

    @InjectView(R.id.sb_progress)
    SeekBar sbProgress;
    @InjectView(R.id.tv_play_cur)
    TextView tvCur;
    @InjectView(R.id.tv_play_total)
    TextView tvTotal;
    @InjectView(R.id.name_tv)
    TextView shopcontent;
    @InjectView(R.id.icon_pasue_ll)
    LinearLayout icon_pasue_ll;
    @InjectView(R.id.icon_pasue)
    ImageView icon_pasue;
    @InjectView(R.id.btn_back)
    LinearLayout btn_back;
    @InjectView(R.id.btn_fenxiang)
    LinearLayout btn_fenxiang;
    @InjectView(R.id.concern_ll)
    LinearLayout concern_ll;
    @InjectView(R.id.room_name)
    TextView room_name;
    @InjectView(R.id.good_show)
    FrameLayout good_show;
    @InjectView(R.id.send_good)
    LinearLayout send_good;
    @InjectView(R.id.back_ll)
    LinearLayout back_ll;
    @InjectView(R.id.test)
    TextView test;

    Intent intent;
    int index = 1;
    private String mStrLog = "";
    private String playurl = "http://video.example/record/live/1000/hls/1000.m3u8";
    private String image = "";
    private String content = "";

    @InjectView(R.id.texture_view)
    KSYTextureView ksyMediaPlayer;

    /**
     * onCompletion sets toEnd and onStopTrackingTouch consumes it, so dragging the bar after the
     * end both seeks and restarts playback.
     */
    boolean toEnd = false;
    boolean istouch = false;//是否手动滑动

    /**
     * This holds the last seek bar value in milliseconds, because the bar's max is set to the
     * stream duration.
     */
    private int mVideoProgress = 0;
    /**
     * This carries the playing state from onPause to onResume, so resuming restarts only a stream
     * that was running.
     */
    private boolean wasPlaying = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_replay);
        ButterKnife.inject(this);
        intent = getIntent();
        playurl = intent.getStringExtra("playurl");
        image = intent.getStringExtra("img");
        content = intent.getStringExtra("content");
        shopcontent.setText(content);
        // playShow only starts preparation. Playback begins in onPrepared, and
        // shouldAutoPlay(false) below keeps the player from starting on its own.
        playShow(playurl);
        ksyMediaPlayer.setOnPreparedListener(onPreparedListener);
        ksyMediaPlayer.setOnErrorListener(onErrorListener);
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setVolume(1.0f, 1.0f);
        ksyMediaPlayer.setBufferTimeMax(5.0f);
        ksyMediaPlayer.setTimeout(20, 100);
        ksyMediaPlayer.shouldAutoPlay(false);//不自动播放

        Message message = new Message();
        message.what = 1;
        doActionHandler.sendMessageDelayed(message, 2000);


        sbProgress.setEnabled(true);
        sbProgress.setOnSeekBarChangeListener(mSeekBarChangeListener);
        icon_pasue.setBackground(getResources().getDrawable(R.drawable.huifang_pause));
        // This starts the once-a-second refresh loop described at setVideoProgress.
        setVideoProgress(0);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { // 滑动结束
            // The seek happens only when the drag ends, so the positions reported while dragging
            // are ignored.
            mVideoProgress = seekBar.getProgress();
            if (ksyMediaPlayer != null) {
                if (null != ksyMediaPlayer) {
                    // onCompletion paused the player, so a seek alone would leave it stopped;
                    // start resumes from the new position and the flag is cleared.
                    if (toEnd) {
                        ksyMediaPlayer.seekTo(mVideoProgress);
                        ksyMediaPlayer.start();
                        toEnd = false;
                    } else {
                        ksyMediaPlayer.seekTo(mVideoProgress);
                    }
                }
                icon_pasue.setBackground(getResources().getDrawable(R.drawable.huifang_pause));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { // 滑动开始

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) { // 滑动中

        }
    };


    /**
     * Only what == 2 is acted on. Each such message runs setVideoProgress(0), which posts the next
     * one, and this forms the refresh loop.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    setVideoProgress(0);
                    break;
            }
        }
    };

    /**
     * With time > 0 the bar and the current label show time; otherwise they show the player's
     * position. For example, setVideoProgress(0) at 65000 ms of a 180000 ms stream sets max 180000
     * and progress 65000. It returns -1 once the player is released and posts no further message
     * then.
     */
    public int setVideoProgress(int time) {
        long currentPosition = 0;
        if (ksyMediaPlayer == null) {
            return -1;
        }
        if (time > 0) {
            currentPosition = time;
        } else {
            currentPosition = ksyMediaPlayer.getCurrentPosition();
        }
        long duration = ksyMediaPlayer.getDuration();
        sbProgress.setMax((int) duration);
        sbProgress.setProgress((int) currentPosition);
        tvCur.setText(StringUtils.millisToString(currentPosition));
        tvTotal.setText(StringUtils.millisToString(duration));

        // 每秒刷新一次进度
        Message message = new Message();
        message.what = 2;
        if (doActionHandler != null) {
            doActionHandler.sendMessageDelayed(message, 1 * 1000);
        }
        return (int) currentPosition;
    }

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // 播放结束后暂停
        @Override
        public void onCompletion(IMediaPlayer arg0) {
            // Pausing instead of stopping keeps the stream loaded, so a later seek through toEnd
            // can restart it.
            toEnd = true;
            ksyMediaPlayer.pause();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (ksyMediaPlayer != null) {
            // isPlaying must be read before pause, or it would report false.
            wasPlaying = ksyMediaPlayer.isPlaying();
            ksyMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ksyMediaPlayer != null && wasPlaying) {
            ksyMediaPlayer.start();
            wasPlaying = false;
        }
    }

    @Override
    protected void onDestroy() {
        // This releases the player and drops pending refresh messages before the base class tears
        // the activity down.
        videoPlayEnd();
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.concern_ll, R.id.icon_pasue_ll, R.id.test, R.id.send_good, R.id.btn_fenxiang, R.id.good_show})
    public void myonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.concern_ll:

                concern_ll.setVisibility(View.GONE);
                break;
            case R.id.icon_pasue_ll:
                if (ksyMediaPlayer == null) {
                    break;
                }
                // The toggle follows the player's actual state rather than a stored flag, and
                // swaps the icon to match.
                if (ksyMediaPlayer.isPlaying()) {
                    ksyMediaPlayer.pause();
                    icon_pasue.setBackground(getResources().getDrawable(R.drawable.zhibo_huifang2));
                } else {
                    ksyMediaPlayer.start();
                    icon_pasue.setBackground(getResources().getDrawable(R.drawable.huifang_pause));
                }
                break;

        }
    }

    private void playShow(final String url) {
        try {
            ksyMediaPlayer.setDataSource(url);
            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //加载直播成功
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // 2: 按宽度适配缩放
            ksyMediaPlayer.setVideoScalingMode(2);
            // Calling it here lets the bar's max and the total label pick up the duration of the
            // prepared stream.
            setVideoProgress(0);
            ksyMediaPlayer.start();
        }
    };

    //加载直播失败
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            // After the toast the player and the handler are released, so later callbacks and
            // lifecycle methods find nulls and skip their player work.
            ToastUtils.show(ActivityReplay.this, "加载直播失败", Toast.LENGTH_SHORT);
            videoPlayEnd();
            return false;
        }
    };

    /**
     * Each part is guarded by a null check, so a call from onDestroy after an earlier onError does
     * nothing.
     */
    private void videoPlayEnd() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        if (doActionHandler != null) {
            // A null token removes every pending message, including the queued refresh.
            doActionHandler.removeCallbacksAndMessages(null);
            doActionHandler = null;
        }
    }

}
