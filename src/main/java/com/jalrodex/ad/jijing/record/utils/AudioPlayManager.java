package com.jalrodex.ad.jijing.record.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 功能描述：音频播放管理器
 */

public class AudioPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Each AudioPlayManager keeps its own state.
     */
    private State state;
    private MediaPlayer player;

    public enum State {
        IDLE, /* Default State */
        INITIALIZING, /* MediaPlayer is Initializing */
        PREPARED, /* MediaPlayer is prepared */
        PLAYING, /* MediaPlayer is playing */
        PAUSE , /* On pause */
        ERROR , /* Error occurs */
        END,
        STOPPED /* Player stopped */
    }

    public AudioPlayManager(String path) {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        initSource(path);
    }

    /**
     * If the file can't be read the state is left unset, and play() then does nothing.
     */
    private void initSource(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            state = State.PREPARED;
        } catch (IOException e) {

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        /* Set state as PREPARED to ensure that another playback can be started */
        state = State.PREPARED;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released here, but state is not changed, so later play/pause calls still
        // reach the released player.
        mp.release();
        return false;
    }

    public void play() {
        try {
            if (state == State.PREPARED || state == State.PAUSE || state == State.STOPPED) {
                player.start();
                state = State.PLAYING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the player again after MediaPlayer.stop, so a later play() starts from the beginning.
     */
    public void stop() {
        try {
            if (state == State.PLAYING) {
                player.stop();
                player.prepare();
            }
            state = State.PREPARED;
        } catch (IOException e) {
            state = State.ERROR;
        }
    }

    public void release() {
        player.release();
        state = State.END;
    }

    public void pause() {
        if (state == State.PLAYING) {
            player.pause();
            state = State.PAUSE;
        }
    }
}
