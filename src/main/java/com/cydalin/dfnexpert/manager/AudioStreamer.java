package com.cydalin.dfnexpert.manager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Base64;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnlibrary.RemoteAction;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One audio stream of a session, run on its own thread. Record reads the microphone and, while
 * the mic is on, sends each chunk to the helped device as SendMicAudio (Base64 without padding or
 * line breaks, which the line protocol can carry). Play plays the frames the device sent, queued
 * in pendingFrames as Base64 text, until the queue is empty.
 */
public class AudioStreamer extends Thread {
    public static final Queue<byte[]> pendingFrames = new ConcurrentLinkedQueue<>();
    static final int SAMPLE_RATE = 8000;
    static final int BASE64_FLAGS = Base64.NO_WRAP | Base64.NO_PADDING;

    private final StreamMode mode;
    private final ExpertApplication app;
    private volatile boolean micEnabled;
    private volatile boolean released;

    public AudioStreamer(StreamMode mode, ExpertApplication app) {
        this.mode = mode;
        this.app = app;
    }

    public void setMicState(boolean enabled) {
        micEnabled = enabled;
    }

    /** Ends the stream; a recording thread stops after its current chunk. */
    public void release() {
        released = true;
    }

    @Override
    public void run() {
        if (mode == StreamMode.Record) {
            record();
        } else {
            play();
        }
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        byte[] buffer = new byte[size];
        recorder.startRecording();
        while (!released) {
            int count = recorder.read(buffer, 0, size);
            if (count > 0 && micEnabled) {
                app.reportUserEvent(RemoteAction.SendMicAudio,
                        Base64.encodeToString(buffer, 0, count, BASE64_FLAGS));
            }
        }
        recorder.stop();
        recorder.release();
    }

    private void play() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track.play();
        byte[] frame;
        while (!released && (frame = pendingFrames.poll()) != null) {
            byte[] pcm = Base64.decode(frame, BASE64_FLAGS);
            track.write(pcm, 0, pcm.length);
        }
        track.stop();
        track.release();
    }
}
