// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text, voiceId;

    public AudioRecognizeResult(String text, String voiceId) {
        this.text = text;
        this.voiceId = voiceId;
    }

    public String getText() {
        return text;
    }

    public String getVoiceId() {
        return voiceId;
    }
}
