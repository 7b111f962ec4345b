// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.auth;

public interface AbsCredentialProvider {
    /** Signs the request text with the secret key. */
    String getAudioRecognizeSign(String source);
}
