/*
 * Records microphone audio into a new file per take. start builds a fresh AudioRecorderManager,
 * points it at a uniquely named file in the folder and starts it, while stop finalizes, releases
 * and drops that manager. The manager field is shared between calls, so start and stop are
 * synchronized, and stop acts on the manager built by the latest start.
 */
package com.jalrodex.ad.jijing.record.engineimpl;

import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;

import com.jalrodex.ad.jijing.record.engine.RecordOrPlayEngine;
import com.jalrodex.ad.jijing.record.utils.AudioRecorderManager;
import com.jalrodex.ad.jijing.record.widget.RecordView;

import java.io.File;
import java.util.UUID;

/**
 * 录音引擎实现类
 */

public class RecordEngineImpl implements RecordOrPlayEngine {

    private String folder;
    private String fileType;

    private AudioRecorderManager audioRecorderManager;

    private UUID uuid;

    private String audioFilePath;

    public RecordEngineImpl(String folder, String fileType) {
        this.folder = folder;
        this.fileType = fileType;
    }

    @Override
    public synchronized String start(RecordView recordView) {
        String path = null;
        try {
            // Fixed capture format: microphone, 16000 Hz, mono, 16-bit PCM.
            audioRecorderManager = new AudioRecorderManager(AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            uuid = UUID.randomUUID();
            // A random UUID keeps takes apart, e.g. folder "rec" and type "wav" give
            // rec/<uuid>.wav.
            audioFilePath = folder + "/" + uuid + "." + fileType;
            File audioFile = new File(audioFilePath);
            if (!audioFile.exists()) {
                audioFile.createNewFile();
            }
            audioRecorderManager.setOutputFile(audioFilePath);
            audioRecorderManager.prepare();
            audioRecorderManager.start(recordView);
            path = audioFilePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when a step above threw; states the manager handles internally still return
        // the path.
        return path;
    }

    @Override
    public synchronized void stop(RecordView recordView) {
        if (null != audioRecorderManager) {
            audioRecorderManager.stop(recordView);
            audioRecorderManager.release();
            if (audioRecorderManager.mAudioRecord != null) {
                audioRecorderManager.mAudioRecord = null;
            }
            audioRecorderManager = null;
        }
    }

    @Override
    public void pause(RecordView recordView) {

    }


}
