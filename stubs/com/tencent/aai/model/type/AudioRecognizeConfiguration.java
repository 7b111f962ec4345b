// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.model.type;

/** Silence and timeout detection settings; the stand-in hears whole utterances, so it keeps them only. */
public class AudioRecognizeConfiguration {
    public boolean audioStartTimeout, audioEndTimeout, silentDetect;
    public int minAudioFlowSilenceTime, maxAudioFlowSilenceTime, maxAudioStartSilenceTime, minVolumeCallbackTime;
    public float sensitive;

    public static class Builder {
        private final AudioRecognizeConfiguration c = new AudioRecognizeConfiguration();

        public Builder enableAudioStartTimeout(boolean on) {
            c.audioStartTimeout = on;
            return this;
        }

        public Builder enableAudioEndTimeout(boolean on) {
            c.audioEndTimeout = on;
            return this;
        }

        public Builder enableSilentDetect(boolean on) {
            c.silentDetect = on;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            c.minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder maxAudioFlowSilenceTime(int ms) {
            c.maxAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder maxAudioStartSilenceTime(int ms) {
            c.maxAudioStartSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            c.minVolumeCallbackTime = ms;
            return this;
        }

        public Builder sensitive(float threshold) {
            c.sensitive = threshold;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return c;
        }
    }
}
