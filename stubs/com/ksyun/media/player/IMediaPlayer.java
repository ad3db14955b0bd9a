/*
 * Stand-in for the KSY video player's listener interfaces (com.ksyun.media.player.IMediaPlayer),
 * written for this project.
 */
package com.ksyun.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
