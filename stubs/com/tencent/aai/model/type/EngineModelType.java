// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.model.type;

public enum EngineModelType {
    EngineModelType16K("16k_0");

    public final String value;

    EngineModelType(String value) {
        this.value = value;
    }
}
