// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
