/*
 * Plays audio from a URL through one MediaPlayer, caching the file locally first. play maps the
 * URL to a local .mp3 path; if that file exists it plays it, otherwise downloadRecord fetches the
 * bytes, writes them to that path and calls play again. While audio plays, a Run thread polls the
 * player and reports progress to the listener. pause, start and stop move MSG between PLAY, PAUSE
 * and STOP. The listener is called without a null check, so it must be set before any playback
 * call.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.content.Context;
import android.media.MediaPlayer;

import com.net.AppResponseHandlerInterface;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.Constants;
import com.utils.Logger;
import com.utils.Regexp;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class MediaPlayerTools implements MediaPlayer.OnCompletionListener {
    private static final String TAG = MediaPlayerTools.class.getSimpleName();

    public String audioUrl;

    public class PlayerMsg {
        public final static int PLAY = 1;// 播放
        public final static int PAUSE = 2;// 暂停
        public final static int STOP = 3;// 结束
    }

    /**
     * Starts at STOP, so start() does nothing until a pause has happened.
     */
    public int MSG = PlayerMsg.STOP;

    /**
     * Reset by every play call; the download writes to the file captured from the play call that
     * started it.
     */
    private String MUSIC_PATH;
    private MediaPlayer mMediaPlayer;
    private boolean threadStop = false;
    private boolean isLoop;
    private Listener listener;

    public interface Listener {
        void start();

        void playing(int current, int duration);

        void pause();

        void stop(int duration);

        void onCompletion(MediaPlayer mediaPlayer);
    }

    public MediaPlayerTools() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Registers this object as the completion listener, so completion reaches the Listener
        // through onCompletion.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);

    }

    private void downloadRecord(final Context context, final String URL) {
        // A blank URL or one not matching an http, https or ftp address shows a toast and
        // downloads nothing.
        if (StringUtils.isBlank(URL) || !Regexp.isHardRegexpValidate(URL, "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)")) {
            CommonTools.showShortToast(context, "音频地址错误，无法播放 url:" + URL);
            return;
        }
        final File file = new File(MUSIC_PATH);
        AsyncHttpClientWrapper.get(URL, new AppResponseHandlerInterface(context) {
            @Override
            public void Failure() {
            }

            @Override
            public void Success(byte[] responseBody) {
                Logger.d(TAG, "下载完成");
                try {
                    FileUtils.writeByteArrayToFile(file, responseBody);
                    // Re-enters play, which now finds the cached file and plays it.
                    play(this.context, URL);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void play(Context context, String URL) {
        if (URL == null || URL.equals("")) {
            CommonTools.showShortToast(context, "音频不存在");
            return;
        }
        // The same URL always maps to the same cache file, so a file is downloaded once and
        // reused.
        MUSIC_PATH = Constants.PATH_AUDIO + CommonTools.getUrlToCode(URL) + ".mp3";
        if (context == null) {
            return;
        }
        if (URL == null || URL.equals("")) {
            CommonTools.showShortToast(context, "音频地址不存在");
        } else if (CommonTools.hasFile(MUSIC_PATH)) {
            Logger.d(TAG, "录音存在可以播放");
            this.audioUrl = URL;
            // stop() releases and nulls the player, so a new one is created for the next play.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(this);
            }
            try {
                // Reset lets a player that has already played accept a new data source.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(MUSIC_PATH);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setLooping(isLoop);
                MSG = PlayerMsg.PLAY;
                listener.start();
                new Thread(new Run()).start();
            } catch (IOException e) {
                // On failure the error is only logged, and MSG and the listener are left
                // unchanged.
                Logger.d(TAG, "出错了 --- " + e);
            }
        } else {
            Logger.d(TAG, "正在下载录音");
            downloadRecord(context, URL);
        }
    }

    // Reports playback progress to the listener until playback stops
    class Run implements Runnable {
        public Run() {
            // Runs on the caller's thread before start, so a new thread is not ended by a flag
            // left set by the previous one.
            threadStop = false;
        }

        @Override
        public void run() {
            while (!threadStop) {
                try {
                    Thread.sleep(80);
                    // Held with stop, so the player is not released between the check and the calls.
                    synchronized (MediaPlayerTools.this) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            // Passes the current position first, then the total duration, both in
                            // milliseconds.
                            listener.playing(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                        } else {
                            // Ends the loop once the player is paused, finished or released, so
                            // each resume needs a new thread.
                            threadStop = true;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void pause() {
        // Does nothing unless audio is playing; the progress thread then ends on its next poll.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            MSG = PlayerMsg.PAUSE;
            listener.pause();
        }

    }


    /**
     * Resumes only from PAUSE, sets MSG back to PLAY and starts a new progress thread, since the
     * last one ended at the pause.
     */
    public void start() {
        if (MSG == PlayerMsg.PAUSE && mMediaPlayer != null) {
            mMediaPlayer.start();
            MSG = PlayerMsg.PLAY;
            listener.start();
            new Thread(new Run()).start();
        }
    }

    /**
     * Holds the same lock as Run, so the player is never released during a progress read.
     */
    public synchronized void stop() {
        threadStop = true;
        if (mMediaPlayer != null) {
            // Reads the duration before release, while the player can still report it.
            listener.stop(mMediaPlayer.getDuration());
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Set only inside the null check, so a second stop does nothing.
            MSG = PlayerMsg.STOP;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Forwards completion without changing MSG.
        listener.onCompletion(mediaPlayer);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns null after stop until the next play creates a player.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }
}
