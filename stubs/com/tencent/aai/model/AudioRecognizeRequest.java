// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

public class AudioRecognizeRequest {
    public AudioRecordDataSource source;
    public AudioRecognizeTemplate template;
    public int requestId;

    public int getRequestId() {
        return requestId;
    }

    public static class Builder {
        private final AudioRecognizeRequest r = new AudioRecognizeRequest();

        public Builder pcmAudioDataSource(AudioRecordDataSource source) {
            r.source = source;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            r.template = template;
            return this;
        }

        public AudioRecognizeRequest build() {
            return r;
        }
    }
}
