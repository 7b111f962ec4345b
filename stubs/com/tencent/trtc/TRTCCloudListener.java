// Stand-in for Tencent's TRTC SDK: the served one needs its Android native libraries and Tencent's cloud.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, android.os.Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }
}
