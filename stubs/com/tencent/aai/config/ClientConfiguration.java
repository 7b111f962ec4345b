// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.config;

public class ClientConfiguration {
    public static boolean serverProtocolHttps;
    public static int maxAudioRecognizeConcurrentNumber, maxRecognizeSliceConcurrentNumber;

    public static void setServerProtocolHttps(boolean https) {
        serverProtocolHttps = https;
    }

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
