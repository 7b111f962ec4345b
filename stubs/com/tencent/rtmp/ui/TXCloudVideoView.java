// Stand-in for Tencent's TRTC SDK: the served one needs its Android native libraries and Tencent's cloud.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The surface that shows a video stream: a plain Android view here. */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
