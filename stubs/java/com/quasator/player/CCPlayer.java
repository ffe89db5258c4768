// Stand-in for the bokecc CC video SDK player (com.quasator.player.CCPlayer): a plain VideoView.
// setCCVideoPath(ccUserId, videoId) plays http://video.example/video/<videoId> from the backend stand-in
// (stubs/server); the CC user id is not needed there. VideoView has no seek-complete listener, so that one is
// handed to the MediaPlayer when it is prepared.
package com.quasator.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {

    public static final String VIDEO_URL = "http://video.example/video/";

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer mMediaPlayer;

    public CCPlayer(Context context) {
        this(context, null);
    }

    public CCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    public void setCCVideoPath(String ccUserId, String videoId) {
        setVideoURI(Uri.parse(VIDEO_URL + videoId));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnSeekCompleteListener(l);
        }
    }
}
