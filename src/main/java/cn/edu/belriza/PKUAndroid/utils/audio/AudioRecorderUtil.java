/*
 * startRecording opens the microphone and starts a worker thread that streams samples into one
 * cache file, reporting volume for each buffer. stopRecording clears the flag, waits for that
 * thread to write the header, releases the recorder and hands over the file. The volatile
 * isRecording flag is the state the two threads share. Repeated starts or stops are ignored. Every
 * recording overwrites the same file.
 */
package cn.edu.belriza.PKUAndroid.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.edu.belriza.PKUAndroid.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 麦克风录音（16kHz 单声道 16bit PCM）写入 WAV 文件。音量在录音线程回调，录音结束在调用 stopRecording 的线程回调。
 */
public class AudioRecorderUtil {

    public interface OnAudioRecordListener {
        /**
         * @param volume 0~1000
         */
        void onVolumeUpdate(int volume);

        void onRecordFinished(File wavFile);
    }

    private static final int SAMPLE_RATE = 16000;

    private final File mFile;
    private final OnAudioRecordListener mListener;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean isRecording = false;

    public AudioRecorderUtil(Context context, OnAudioRecordListener listener) {
        mFile = new File(context.getCacheDir(), "assistant_record.wav");
        mListener = listener;
    }

    public void startRecording() {
        if (isRecording) {
            return;
        }
        // The buffer is at least 2048 bytes, even when the reported minimum is smaller or is a
        // negative error code.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            L.e("AudioRecorderUtil start failed: " + e);
            // If the recorder was built but failed to start, it is released here. isRecording
            // stays false, so a later stopRecording does nothing and no finish callback fires.
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            return;
        }
        // The flag is set after the recorder has started but before the thread runs, so the
        // worker's loop sees true on its first check.
        isRecording = true;
        // bufferSize is in bytes, so halving it gives the number of 16-bit samples per read: 2048
        // bytes gives 1024 shorts.
        mThread = new Thread(() -> writeFile(bufferSize / 2));
        mThread.start();
    }

    /**
     * 录音线程：先留出 44 字节文件头，写 PCM 数据，结束后补全文件头
     */
    private void writeFile(int samples) {
        short[] buffer = new short[samples];
        // The same buffer is reused for every chunk. clear() rewinds it so each chunk starts at
        // index 0, in the little-endian order that WAV uses.
        ByteBuffer bytes = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile out = new RandomAccessFile(mFile, "rw")) {
            out.setLength(0);
            // These 44 placeholder bytes are overwritten once the data length is known.
            out.write(new byte[44]);
            while (isRecording) {
                int read = mAudioRecord.read(buffer, 0, samples);
                // Zero or error results from read are skipped, and the loop polls again until
                // recording stops.
                if (read <= 0) {
                    continue;
                }
                long sum = 0;
                bytes.clear();
                for (int i = 0; i < read; i++) {
                    sum += buffer[i] * buffer[i];
                    bytes.putShort(buffer[i]);
                }
                out.write(bytes.array(), 0, read * 2);
                // Reports the RMS of the chunk scaled to the 0–1000 range. For example, an RMS of
                // 3277 gives 3277 × 1000 / 32768 ≈ 100.
                mListener.onVolumeUpdate((int) (Math.sqrt(sum / (double) read) * 1000 / 32768));
            }
            // For example, 2 s at 16000 samples/s × 2 bytes gives 64000 data bytes, so the RIFF
            // size field is 64036.
            int dataLen = (int) out.length() - 44;
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The header fields come in this order: RIFF size, PCM format 1, one channel, the
            // sample rate, a byte rate of 32000, block align 2, 16 bits per sample, then the data
            // size.
            h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(dataLen);
            out.seek(0);
            out.write(h.array());
        } catch (IOException e) {
            L.e("AudioRecorderUtil write failed: " + e);
        }
    }

    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        // Clearing the flag ends the loop after the current read. The join then waits for the
        // header, so the file is complete when onRecordFinished receives it.
        isRecording = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the steps below still run.
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        mListener.onRecordFinished(mFile);
    }

    public void deleteFile() {
        if (mFile.exists()) {
            mFile.delete();
        }
    }
}
