// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
