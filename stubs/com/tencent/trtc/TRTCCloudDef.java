// Stand-in for Tencent's TRTC SDK: the served one needs its Android native libraries and Tencent's cloud.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCAppSceneVideoCall = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /**
     * Holds only four fields, while Tencent's TRTCParams also carries others such as role and
     * privateMapKey.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public boolean enableAdjustRes;

        @Override
        public String toString() {
            return "{videoResolution=" + videoResolution + ", videoResolutionMode=" + videoResolutionMode + ", videoFps="
                    + videoFps + ", videoBitrate=" + videoBitrate + ", enableAdjustRes=" + enableAdjustRes + "}";
        }
    }
}
