/*
 * Captures PCM audio from an AudioRecord into a WAV file while animating a RecordView with the
 * current loudness. Calls run constructor, setOutputFile, prepare, start, stop, then release, and
 * prepare, start and stop check the state and switch to ERROR when called out of order. prepare
 * writes a 44-byte header with zero sizes, periodic AudioRecord notifications append sample frames
 * and grow payloadSize, and stop patches the two size fields before closing the file. Meanwhile a
 * RecordThread computes a decibel level about every 200 ms and posts it to the handler, which
 * animates the view's percent.
 */
package com.jalrodex.ad.jijing.record.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nineoldandroids.animation.ValueAnimator;
import com.jalrodex.ad.jijing.record.widget.RecordView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;

/**
 * 功能描述：音频录制管理器，有INITIALIZING、READY、RECORDING、ERROR和STOPPED五个状态
 */

public class AudioRecorderManager {
    protected static final String TAG = "AudioRecorderManager";
    public AudioRecord mAudioRecord = null; // 用来记录录音音频
    /**
     * Static, so every instance reads and writes the same state; a new recorder overwrites the
     * state left by the previous one.
     */
    public static State state; // 用来控制自定义状态

    public enum State {
        INITIALIZING,// 初始化...
        READY,      // 准备
        RECORDING, // 录音状态
        ERROR,    // 错误
        STOPPED  // 停止播放...
    };

    private RandomAccessFile randomAccessWriter; /* 随机访问文件类 */
    private short nChannels;
    private int sampleRateInHz;
    private short bSamples; /* number of bits per sample per channel */
    private int bufferReadResult;
    private int audioSource;
    private int audioFormat;
    private int channelConfig;
    /**
     * Largest sample value seen so far; the constructor and reset set it back to 0.
     */
    private int cAmplitude = 0;
    /**
     * Bytes of sample data written after the header; start zeroes it and stop writes it into the
     * WAV size fields.
     */
    private int payloadSize;
    private String filePath; /* 存储路径 */
    private RecordThread recordThread;
    private byte[] buffer;
    /**
     * Frame the recorder reads into; the same array feeds both the file writes and the decibel
     * calculation.
     */
    private short[] voiceEnergyBuffers;
    private int bufferSize = 0; // 定义录音一帧的大小
    private int framePeriod; // 定义帧周期
    /**
     * Milliseconds of audio per position notification, used to derive framePeriod.
     */
    private static final int TIMER_INTERVAL = 120;
    private RecordView view;
    /**
     * Percent shown by the last animation, used as the start point of the next one so the view
     * moves smoothly.
     */
    private float lastPercent;
    // 初始化Handler
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // Message 0 comes from the record thread with a fresh level; message 1 comes from
            // RecordThread.pause and animates the view back to zero. Both run on the thread whose
            // looper created this handler, not on the record thread.
            switch (msg.what) {
                case 0:
                    showLevel(view);
                    break;
                case 1:
                    showLevel(view, 0);
                    break;
            }
        }
    };
    /**
     * Loop condition of RecordThread; start sets it true and pause sets it false.
     */
    private boolean flag = true;
    private float decibel;
    /**
     * Milliseconds between level updates, and also the duration of each level animation.
     */
    private long time = 200;

    public AudioRecorderManager(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        try {
            if (audioFormat == AudioFormat.ENCODING_PCM_16BIT)
                bSamples = 16;
            else
                bSamples = 8;

            if (channelConfig == AudioFormat.CHANNEL_IN_MONO)
                nChannels = 1;
            else
                nChannels = 2;

            this.audioSource = audioSource;
            this.sampleRateInHz = sampleRateInHz;
            this.audioFormat = audioFormat;
            // With the defaults (16000 Hz, mono, 16-bit): framePeriod = 16000 * 120 / 1000 = 1920
            // samples and bufferSize = 1920 * 2 * 16 * 1 / 8 = 7680 bytes, twice one period's
            // data.
            this.framePeriod = sampleRateInHz * TIMER_INTERVAL / 1000;
            bufferSize = framePeriod * 2 * bSamples * nChannels / 8;
            if (bufferSize < AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)) // Check to make sure buffer size is not smaller than the smallest allowed one
            {
                bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                // When the device minimum is larger, the period grows to match, e.g. a minimum of
                // 8192 bytes gives 8192 / 4 = 2048 samples.
                framePeriod = bufferSize / (2 * bSamples * nChannels / 8); // Set number of samples per notification
            }
            mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
            // The catch below only prints this, so a failed recorder leaves state unset by this
            // constructor.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new Exception("AudioRecord initialization failed");
            }

            // Notifications every framePeriod samples drive the file writes in updateListener.
            mAudioRecord.setRecordPositionUpdateListener(updateListener);
            mAudioRecord.setPositionNotificationPeriod(framePeriod);

            cAmplitude = 0;
            filePath = null; // 存储文件路径
            /* 初始化一些参数属性 */
            this.state = State.INITIALIZING; // 初始化录音
            recordThread = new RecordThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOutputFile(String argPath) {
        try {
            // The path is taken only before prepare; later calls leave it unchanged.
            if (state == State.INITIALIZING) {
                filePath = argPath;
            }
        } catch (Exception e) {
            state = State.ERROR;
        }
    }

    /**
     * Runs once per framePeriod samples while recording and appends one frame to the file.
     */
    private AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener() {
        public void onPeriodicNotification(AudioRecord recorder) {
            if (mAudioRecord != null) {
                // Reads one frame of 16-bit samples and writes them as bytes; with the defaults
                // that is 1920 samples, 3840 bytes, the same as the buffer.length added to
                // payloadSize.
                mAudioRecord.read(voiceEnergyBuffers, 0, voiceEnergyBuffers.length);
                try {
                    randomAccessWriter.write(shortsToBytes(voiceEnergyBuffers));
                    payloadSize += buffer.length;
                    if (bSamples == 16) {
                        for (int i = 0; i < buffer.length / 2; i++) { // 16bit sample size
                            short curSample = getShort(buffer[i * 2], buffer[i * 2 + 1]);
                            if (curSample > cAmplitude) { // Check amplitude
                                cAmplitude = curSample;
                            }
                        }
                    } else { // 8bit sample size
                        for (int i = 0; i < buffer.length; i++) {
                            if (buffer[i] > cAmplitude) { // Check amplitude
                                cAmplitude = buffer[i];
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onMarkerReached(AudioRecord recorder) {
            // NOT USED
        }
    };

    public void prepare() {
        try {

            // Needs INITIALIZING, an initialized AudioRecord and a non-empty path from
            // setOutputFile; otherwise the state becomes ERROR.
            if (state == State.INITIALIZING) { // 判断状态是否初始化
                if ((mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                        && (!TextUtils.isEmpty(filePath))) {
                    // write file header
                    randomAccessWriter = new RandomAccessFile(filePath, "rw");
                    randomAccessWriter.setLength(0); /* Set file length to
					 * 0, to prevent unexpected
					 * behavior in case the file
					 * already existed */
                    randomAccessWriter.writeBytes("RIFF");
                    randomAccessWriter.writeInt(0); /* Final file size not
					 * known yet, write 0 */
                    randomAccessWriter.writeBytes("WAVE");
                    randomAccessWriter.writeBytes("fmt ");
                    // RandomAccessFile writes numbers big-endian, so each one is byte-reversed
                    // into the little-endian order WAV requires.
                    randomAccessWriter.writeInt(Integer.reverseBytes(16)); /* Sub-chunk size, 16 for PCM */
                    randomAccessWriter.writeShort(Short.reverseBytes((short) 1)); /* AudioFormat, 1 for PCM */
                    randomAccessWriter.writeShort(Short.reverseBytes(nChannels));/* Number of channels, 1 for mono, 2 for stereo */
                    randomAccessWriter.writeInt(Integer.reverseBytes(sampleRateInHz)); /* Sample rate */
                    // With the defaults, byte rate is 16000 * 16 * 1 / 8 = 32000 and block align
                    // below is 1 * 16 / 8 = 2.
                    randomAccessWriter.writeInt(Integer.reverseBytes(sampleRateInHz * bSamples * nChannels / 8)); /* Byte rate, SampleRate*NumberOfChannels*BitsPerSample/8 */
                    randomAccessWriter.writeShort(Short.reverseBytes((short) (nChannels * bSamples / 8))); /* Block align, NumberOfChannels*BitsPerSample/8 */
                    randomAccessWriter.writeShort(Short.reverseBytes(bSamples)); /* Bits per sample */
                    // The header ends here at 44 bytes; the RIFF size sits at offset 4 and the
                    // data size at offset 40, which stop fills in.
                    randomAccessWriter.writeBytes("data");
                    randomAccessWriter.writeInt(0); /* Data chunk size not
					 * known yet, write
					 * 0 */
                    buffer = new byte[framePeriod * bSamples / 8 * nChannels];
                    // One frame is 1920 * 16 / 8 * 1 = 3840 bytes with the defaults, read as 1920
                    // shorts.
                    voiceEnergyBuffers = new short[buffer.length / 2];
                    state = State.READY;
                } else {
                    state = State.ERROR;
                }
            } else {
                // Calling prepare again or after start releases the recorder and ends in ERROR.
                release();
                state = State.ERROR;
            }
        } catch (Exception e) {
            state = State.ERROR;
        }
    }

    public void start(RecordView recordView) {
        // The view is kept for the handler's animations even when start fails.
        this.view = recordView;
        if (state == State.READY) {
            flag = true;
            payloadSize = 0;
            // RECORDING is set before the thread runs, so a stop right after start still finishes
            // the file.
            state = State.RECORDING;
            mAudioRecord.startRecording();// 开始录音
            // A Thread can only be started once, so reset() builds a new one for the next take.
            recordThread.start();
        } else {
            state = State.ERROR;
        }

    }

    public void stop(RecordView recordView) {
        this.view = recordView;
        if (state == State.RECORDING) {
            // Ends the level loop and stops capture before the header is patched.
            recordThread.pause(); // 停止录音

            try {
                // Offset 4 holds the RIFF size, the file length minus 8: the 36 header bytes after
                // it plus the data, e.g. 3840 data bytes give 3876.
                randomAccessWriter.seek(4);
                randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
                // Offset 40 holds the data chunk size, the payload bytes alone.
                randomAccessWriter.seek(40);
                randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
                randomAccessWriter.close();
                clearValueAnimator(view);
            } catch (IOException e) {
                Log.e(AudioRecorderManager.class.getName(), "I/O exception occured while closing output file");
                state = State.ERROR;
            }
            state = State.STOPPED;
        } else {
            state = State.ERROR;
        }
    }

    /**
     * Finishes an active recording through stop, or closes the file prepare opened, then frees the
     * AudioRecord.
     */
    public void release() {
        if (state == State.RECORDING) {
            stop(view);
        } else {
            if (state == State.READY) {
                try {
                    randomAccessWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }

    public void reset() {
        try {
            // Releases everything and builds a new AudioRecord and RecordThread so the same
            // manager can go through setOutputFile and prepare again; a manager in ERROR is left
            // as is.
            if (state != State.ERROR) {
                release();
                filePath = null; // Reset file path
                cAmplitude = 0; // Reset amplitude
                mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, nChannels + 1, audioFormat, bufferSize);
                mAudioRecord.setRecordPositionUpdateListener(updateListener);
                mAudioRecord.setPositionNotificationPeriod(framePeriod);
                recordThread = new RecordThread();
                state = State.INITIALIZING;
            }
        } catch (Exception e) {
            state = State.ERROR;
        }
    }

    /**
     * Samples loudness while recording; it only posts levels, and the file is written by
     * updateListener.
     */
    class RecordThread extends Thread {

        public void run() {
            super.run();
            bufferReadResult = mAudioRecord.read(voiceEnergyBuffers, 0, voiceEnergyBuffers.length);
            while (flag) {

                long v = 0;
                for (int i = 0; i < bufferReadResult; i++) {
                    v += voiceEnergyBuffers[i] * voiceEnergyBuffers[i];
                }
                // Mean power in decibels, 10 * log10 of the mean squared sample, e.g. a mean
                // square of 1,000,000 gives 60 dB.
                decibel = (float) (10 * Math.log10(v / (double) bufferReadResult));
                // Posted rather than applied directly so the view is touched on the handler's
                // thread.
                handler.sendEmptyMessage(0);
                SystemClock.sleep(time);
            }
        }

        public void pause() {
            // Clearing flag ends run's loop after its current sleep; message 1 then animates the
            // level back to zero.
            flag = false;
            mAudioRecord.stop();
            handler.sendEmptyMessage(1);
        }
    }

    private void showLevel(RecordView view) {
        // Maps decibels to a 0..1 percent: 40 dB and below give 0, 85 dB and above give 1, and
        // 62.5 dB gives (62.5 - 40) / 0.45 / 100 = 0.5.
        float decibel = (this.decibel - 40) / 0.45F / 100;

        if (decibel > 1) {
            decibel = 1;
        } else if (decibel < 0) {
            decibel = 0;
        }
        animatePercent(view, lastPercent, decibel);
        lastPercent = decibel;
    }

    private void showLevel(RecordView view, float decibel) {
        // Animates from the last shown level down to zero.
        animatePercent(view, lastPercent, 0);
    }

    /**
     * Each call starts a new animator lasting time milliseconds that pushes every intermediate
     * value into view.setPercent.
     */
    private void animatePercent(final RecordView view, float from, float to) {
        ValueAnimator va = ValueAnimator.ofFloat(from, to);
        va.setTarget(view);
        va.setDuration(time).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setPercent((Float) animation.getAnimatedValue());// 更新监听
            }
        });
    }

    private void clearValueAnimator(RecordView view) {
        view.clearAnimation();
    }

    /**
     * 把两个字节组合成short
     *
     * @param argB1 低8位
     * @param argB2 高8位
     */
    private short getShort(byte argB1, byte argB2) {
        // The second byte is the high half, e.g. 0x34 and 0x12 give 0x1234.
        return (short) ((argB2 << 8) | argB1);
    }

    /**
     * 把short[]类型数据转换成byte[]
     *
     * @param s    要转换的short[] 数据
     * @return byte[]类型数
     */
    public byte[] shortsToBytes(short[] s) {
        // Each short becomes two bytes in native order, so n samples give 2n bytes.
        byte bLength = 2;
        byte[] buf = new byte[s.length * bLength];
        for (int iLoop = 0; iLoop < s.length; iLoop++) {
            byte[] temp = getBytes(s[iLoop]);
            for (int jLoop = 0; jLoop < bLength; jLoop++) {
                buf[iLoop * bLength + jLoop] = temp[jLoop];
            }
        }
        return buf;
    }

    public byte[] getBytes(short s) {
        return getBytes(s, isNativeBigEndian()); // 按本机字节序转换
    }

    /**
     * @return 本机字节序是否为大端
     */
    public boolean isNativeBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    public byte[] getBytes(short s, boolean bigEndian) {
        byte[] buf = new byte[2];
        // Big-endian puts the low byte last and little-endian puts it first, e.g. 0x1234 gives 12
        // 34 or 34 12.
        if (bigEndian)
            for (int i = buf.length - 1; i >= 0; i--) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
        else
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
        return buf;
    }
}
