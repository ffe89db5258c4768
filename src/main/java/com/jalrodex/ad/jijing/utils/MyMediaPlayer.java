/*
 * Plays one audio source at a time through a single shared MediaPlayer and mirrors its progress on
 * a play/pause ImageView and a SeekBar. getInstance hands out the lone instance but replaces the
 * static icon and seek bar on every call, so the views passed in last are the ones updated. play
 * prepares the source, starts it and launches a loop that every 200 ms posts message 0 to the
 * handler, which moves the seek bar on the handler's thread. The loop ends once play_state returns
 * to play_reset through completion, error, stopPlay or the near-end check. The AnimationDrawable
 * overloads of play and stopPlay drive an animation and leave the icon and seek bar alone.
 */
package com.jalrodex.ad.jijing.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalrodex.ad.jijing.R;

public class MyMediaPlayer {
    protected static final String TAG = "MyMediaPlayer";
    private static MyMediaPlayer instance;
    public MediaPlayer mediaPlayer;
    private static ImageView playicon;
    private static SeekBar seekBar;
    //播放的状态保持
    public static int play_state;
    /**
     * play_state takes one of these three values; play_reset is also the value that ends the
     * polling loop in startTh.
     */
    public static int play_reset=0;
    public static  int play_now=1;
    public static  int play_pause=2;
    //0播放前；1播放中；2暂停；

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from the startTh loop and re-reads the duration each tick; when
            // fewer than 200 ms remain (for example 180000 - 179850 = 150) playback is treated as
            // finished, so state, icon and progress are reset, and the loop stops on its next
            // check.
            switch (msg.what){
                case 0:
                    seekBar.setMax(mediaPlayer.getDuration());
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    if(mediaPlayer.getDuration()==mediaPlayer.getCurrentPosition()||mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition()<200){
                        Log.i("info",
                                + (mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition())+"");
                        play_state=play_reset;
                        playicon.setImageResource(R.drawable.ear_button);
                        seekBar.setProgress(0);
                    }

                    break;
                // What 1 is posted by the local branch of play to show the pause icon; what 2
                // shows the play icon.
                case 1:
                    playicon.setImageResource(R.drawable.ear_pause_button111);
                    break;
                case 2:
                    playicon.setImageResource(R.drawable.ear_button);
                    break;
            }
        }
    };
    //构造方法
    private MyMediaPlayer(ImageView paramImageviewpause, SeekBar paramseekbar){
        // Building the instance also runs the handler field initializer, and a Handler made
        // without a Looper binds to the calling thread's Looper, so the first getInstance call
        // needs a thread that has one, normally the UI thread.
        mediaPlayer=new MediaPlayer();
        this.playicon=paramImageviewpause;	//获取到播放/暂停图片控件
        this.seekBar=paramseekbar;			//获取到进度条控件

    }
    //获得单例
    public static MyMediaPlayer getInstance(ImageView paramImageviewpause, SeekBar paramseekbar){
        // The static views are replaced before the null check, so even an existing instance sends
        // later updates to the views passed here.
        MyMediaPlayer.playicon=paramImageviewpause;
        MyMediaPlayer.seekBar=paramseekbar;
        if(instance==null){
            synchronized (MyMediaPlayer.class){
                if(instance==null){
                    instance=new MyMediaPlayer(MyMediaPlayer.playicon, MyMediaPlayer.seekBar);
                }
            }
        }
        return instance;
    }

    //暂定音频文件的播放
    //判断音乐是否播放，正在播放时才暂停
    public void pause(){

        // The state becomes play_pause, not play_reset, so a polling loop started earlier keeps
        // running and posting progress updates while paused.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            play_state=play_pause;
            playicon.setImageResource(R.drawable.ear_button);

        }

    }

    //跟新seekbar的进度条
    //每隔200毫秒跟新一次进度条
    public void startTh() {
        Log.i(TAG,"bendi");
        Thread th = new Thread(){
            public void run() {
                // Exits on the first check after play_state becomes play_reset; each pass posts
                // one update and then sleeps 200 ms.
                while (play_state!=play_reset){
                    //发送信息，并执行handlemessage回调方法
                    handler.sendEmptyMessage(0);
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        th.start();
    }
    /**
     * Resumes from the paused position and starts a fresh polling loop.
     */
    public void restart(){
        mediaPlayer.start();
        play_state=play_now;
        playicon.setImageResource(R.drawable.ear_pause_button111);
        startTh();
    }


    //音乐开始播放
    public void play(String musicUrl, int i){
        Log.i(TAG,"播放音频dsfhgfh"+musicUrl);
        // i picks the preparation path: 0 prepares asynchronously and starts in onPrepared, 1
        // prepares on the calling thread and starts at once; any other value sets the data source
        // but never prepares or starts it.
        try {
            //设置侦听器

            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG,"播放音频失败的错误码"+what);
                    mediaPlayer.reset();
                    play_state=play_reset;
                    playicon.setImageResource(R.drawable.ear_button);
                    seekBar.setProgress(0);
                    // Returning false leaves the error unhandled, so MediaPlayer then also calls
                    // the completion listener, which resets again.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(TAG,"播放完成");
                    // reset returns the player to the idle state, the only state in which the next
                    // play may call setDataSource.
                    mediaPlayer.reset();
                    play_state=play_reset;
                    playicon.setImageResource(R.drawable.ear_button);
                    seekBar.setProgress(0);
                }
            });

            //设置播放音频

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(musicUrl);	//获取音频文件来源(网络/本地)

            Log.i(TAG, "播放音频dsfhgfh" + i);

            if(i==0){
                Log.i(TAG,"播放网络");
                mediaPlayer.prepareAsync();		//准备播放
                Log.i(TAG,"播放网络1");
                //设置音频文件准备就绪后的响应
                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.i(TAG,"播放网络2");
                        mp.start();
                        playicon.setImageResource(R.drawable.ear_pause_button111);
                        play_state=play_now;

                        startTh();
                    }
                });
            }else if(i==1){
                Log.i(TAG,"播放本地");
                // prepare blocks until the source is ready, and its exceptions fall into the catch
                // below.
                mediaPlayer.prepare();	//准备播放
                mediaPlayer.start();
                // The icon change goes through handler message 1 instead of a direct call.
                handler.sendEmptyMessage(1);
                play_state=play_now;
                Log.i(TAG,"bendi111111");
                startTh();
            }
        }  catch (Exception e) {
            Log.i(TAG,"异常");
            // A failure in setDataSource or prepare resets the player so it can take a new source,
            // and restores the idle icon and progress.
            mediaPlayer.reset();
            play_state=play_reset;
            seekBar.setProgress(0);
            playicon.setImageResource(R.drawable.ear_button);
            e.printStackTrace();
        }
    }
    /**
     * Same preparation paths as the other play, but only audioAnimation shows progress:
     * setOneShot(false) makes it loop while audio plays, and setOneShot(true) lets it stop after
     * its current cycle on completion, error or failure. No polling loop is started here.
     */
    public void play(String musicUrl, int i,final AnimationDrawable audioAnimation){
        try {
            //设置侦听器

            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG,"播放音频失败的错误码"+what);
                    play_state=play_reset;
                    mediaPlayer.reset();
                    audioAnimation.setOneShot(true);
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_state=play_reset;
                    mediaPlayer.reset();
                    audioAnimation.setOneShot(true);

                }
            });

            //设置播放音频
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(musicUrl);	//获取音频文件来源(网络/本地)
            if(i==0){
                Log.i(TAG,"播放网络");
                audioAnimation.setOneShot(false);
                // setVisible(true, true) restarts the animation from its first frame.
                audioAnimation.setVisible(true, true);
                mediaPlayer.prepareAsync();		//准备播放
                //设置音频文件准备就绪后的响应
                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        play_state=play_now;
                        mp.start();
                    }
                });
            }else if(i==1){
                Log.i(TAG,"播放本地");
                audioAnimation.setOneShot(false);
                audioAnimation.setVisible(true, true);
                mediaPlayer.prepare();	//准备播放
                mediaPlayer.start();
                play_state=play_now;
            }
        }  catch (Exception e) {
            mediaPlayer.reset();
            play_state=play_reset;
            if(audioAnimation!=null)
                audioAnimation.setOneShot(true);
            e.printStackTrace();
        }
    }

    //停止音频文件播放
    public void stopPlay(){
        // stop then reset leaves the player idle and ready for a new setDataSource.
        if (mediaPlayer!= null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            play_state=play_reset;
        }
    }
    public void stopPlay(AnimationDrawable audioAnimation){
        // Only a running animation is told to finish its current cycle.
        if(audioAnimation!=null&&audioAnimation.isRunning()){
            audioAnimation.setOneShot(true);
        }
        if (mediaPlayer!= null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            play_state=play_reset;
        }
    }
    /**
     * Only ends the animation's looping; the player itself is not stopped.
     */
    public void stopPlay(AnimationDrawable audioAnimation,int a){
        if(audioAnimation!=null){
            audioAnimation.setOneShot(true);
        }

    }
}
