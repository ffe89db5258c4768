/*
 * Common contract for the recording and playback engines, each driven against a RecordView through
 * start, stop and pause.
 */
package com.jalrodex.ad.jijing.record.engine;

import com.jalrodex.ad.jijing.record.widget.RecordView;

/**
 * 播放引擎，包括录音、播放。
 */
public interface RecordOrPlayEngine {

    /**
     * 开始播放
     */
    String start(RecordView recordView);

    /**
     * 停止播放
     */
    void stop(RecordView recordView);


    void pause(RecordView recordView);

}
