// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
// The microphone: it can't turn sound into words, so what the user says is given as words through speak().
package com.tencent.aai.audio.data;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioRecordDataSource {
    private static volatile AudioRecordDataSource recording;
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /** The user says these words; only a recording source hears them. */
    public static void speak(String words) {
        AudioRecordDataSource source = recording;
        if (source != null) source.heard.add(words);
    }

    public void start() {
        recording = this;
    }

    public void stop() {
        if (recording == this) recording = null;
    }

    /** The next utterance, or null when none came within the wait. */
    public String read(long millis) throws InterruptedException {
        return heard.poll(millis, TimeUnit.MILLISECONDS);
    }
}
