// Stand-in for GavinCT's AndroidMP3Recorder (com.czt.mp3recorder.MP3Recorder), the microphone recorder.
// There is no LAME encoder here: it records with android.media.AudioRecord (MIC, 16000 Hz, mono, 16-bit PCM)
// on a thread and writes a WAV file (44-byte RIFF header + raw PCM), NOT MP3, into the given file, whatever its
// name. MediaPlayer plays it all the same. stop() ends the thread, patches the header sizes and closes the file.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Unlike the library, which encodes the microphone audio to MP3 through LAME as it records, this
 * stub writes raw samples behind a header, and the header only gets its real sizes once stop() has
 * joined the recording thread.
 */
public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    /**
     * This stub records at 16000 Hz, while the library's default sampling rate is 44100 Hz; 16000
     * samples × 2 bytes gives 32000 bytes per second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private final File mFile;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean mIsRecording = false;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new IOException("AudioRecord.getMinBufferSize = " + bufferSize);
        }
        final RandomAccessFile out = new RandomAccessFile(mFile, "rw");
        out.setLength(0);
        out.write(wavHeader(0));
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            out.close();
            throw new IOException("AudioRecord not initialized");
        }
        mAudioRecord.startRecording();
        mIsRecording = true;
        final byte[] buffer = new byte[bufferSize];
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long written = 0;
                try {
                    while (mIsRecording) {
                        int read = mAudioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            written += read;
                        }
                        // A real read blocks until the buffer is full; where it does not (nothing read, or
                        // a shadowed AudioRecord), wait so no more than real time is taken in.
                        long ahead = written * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - startTime);
                        if (read <= 0 || ahead > 0) {
                            Thread.sleep(Math.max(10, ahead));
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                } catch (InterruptedException e) {
                    Log.e(TAG, "interrupted", e);
                } finally {
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    try {
                        out.seek(0);
                        out.write(wavHeader(written));
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close failed", e);
                    }
                }
            }
        });
        mThread.start();
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "stop interrupted", e);
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    private static byte[] wavHeader(long dataLength) {
        byte[] header = new byte[44];
        putString(header, 0, "RIFF");
        putInt(header, 4, (int) (dataLength + 36));
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, 1);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, BYTES_PER_SECOND);
        putShort(header, 32, 2);
        putShort(header, 34, 16);
        putString(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putString(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
