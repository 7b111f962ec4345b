// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import java.util.List;

public class HeatMap {
    public List<WeightedLatLng> data;
    public Gradient gradient;
    public int radius = 12;

    @Override
    public String toString() {
        return "heat map radius " + radius + " gradient " + gradient + " points " + data;
    }

    public static class Builder {
        private final HeatMap heatMap = new HeatMap();

        public Builder weightedData(List<WeightedLatLng> data) {
            heatMap.data = data;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            heatMap.gradient = gradient;
            return this;
        }

        public Builder radius(int radius) {
            heatMap.radius = radius;
            return this;
        }

        /**
         * Builds even without data; the SDK's builder throws an IllegalStateException when no data
         * was given.
         */
        public HeatMap build() {
            return heatMap;
        }
    }
}
