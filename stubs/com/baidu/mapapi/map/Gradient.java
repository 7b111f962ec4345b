// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import java.util.Arrays;

public class Gradient {
    public final int[] colors;
    public final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }

    @Override
    public String toString() {
        return Arrays.toString(colors) + " from " + Arrays.toString(startPoints);
    }
}
