// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {
    public final EngineModelType engineModelType;
    public final int resultTextFormat, responseEncode;

    public AudioRecognizeTemplate(EngineModelType engineModelType, int resultTextFormat, int responseEncode) {
        this.engineModelType = engineModelType;
        this.resultTextFormat = resultTextFormat;
        this.responseEncode = responseEncode;
    }
}
