package com.tool.mgr;

import android.media.MediaRecorder;

import java.io.IOException;

public class Sound {
    private final MediaRecorder recorder = new MediaRecorder();

    public double getAmplitude() {
        return recorder.getMaxAmplitude();

    }

    public void start(String path) throws IOException {
        // Setters follow MediaRecorder's required order: source, then format, then encoder. Any
        // other order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    public void stop() {
        // After release this recorder cannot start again; a new recording needs a new Sound.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio was captured or the recorder never started; it is
            // released all the same.
            e.printStackTrace();
        }
        recorder.release();
    }
}
