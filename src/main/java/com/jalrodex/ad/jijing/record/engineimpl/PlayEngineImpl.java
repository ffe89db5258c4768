package com.jalrodex.ad.jijing.record.engineimpl;

import com.jalrodex.ad.jijing.record.engine.RecordOrPlayEngine;
import com.jalrodex.ad.jijing.record.utils.AudioPlayManager;
import com.jalrodex.ad.jijing.record.widget.RecordView;

/**
 * 播放音频引擎实现类
 */

public class PlayEngineImpl implements RecordOrPlayEngine {

    private AudioPlayManager playManager;
    private String path;

    /**
     * The field is always null at this point, so a new manager is created for every engine.
     */
    public PlayEngineImpl(String path) {
        this.path = path;
        if (playManager == null) {
            playManager = new AudioPlayManager(path);
        }
    }

    @Override
    public String start(RecordView recordView) {
        // Returns the same path it was built with, whether or not playback actually started. A
        // stopped engine builds a new manager, since stop releases the old one.
        if (playManager == null) {
            playManager = new AudioPlayManager(path);
        }
        playManager.play();
        return path;
    }

    @Override
    public void stop(RecordView recordView) {
        if (playManager != null) {
            playManager.stop();
            playManager.release();
            playManager = null;
        }
    }

    @Override
    public void pause(RecordView recordView) {
        if (playManager != null) {
            playManager.pause();
        }

    }

}
