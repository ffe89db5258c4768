/*
 * Wraps one engine chosen by constructor overload: recording with a folder and file type, or
 * playback with a file path. It forwards start, stop and pause to that engine unchanged, and start
 * returns whatever path the wrapped engine reports.
 */
package com.jalrodex.ad.jijing.record.engine;

import com.jalrodex.ad.jijing.record.engineimpl.PlayEngineImpl;
import com.jalrodex.ad.jijing.record.engineimpl.RecordEngineImpl;
import com.jalrodex.ad.jijing.record.widget.RecordView;

public class Strategy implements RecordOrPlayEngine {

    /**
     * Fixed at construction, so a Strategy never switches between recording and playback.
     */
    private RecordOrPlayEngine recordOrPlayEngine;

    public Strategy(String path, String fileType) { //录音可传入存放音频的路径与文件类型
        recordOrPlayEngine = new RecordEngineImpl(path, fileType);
    }

    public Strategy(String path) { //播放只需要传入音频路径
        recordOrPlayEngine = new PlayEngineImpl(path);
    }

    @Override
    public String start(RecordView recordView) {
        return recordOrPlayEngine.start(recordView);
    }

    @Override
    public void stop(RecordView recordView) {
        recordOrPlayEngine.stop(recordView);
    }

    @Override
    public void pause(RecordView recordView) {
        recordOrPlayEngine.pause(recordView);
    }

}
