/*
 * Wraps a list of coordinate points, each a Datum with lat and lng.
 */
package com.melnolio.model;

import java.util.List;

public class DriverRoutesResponse {
    private List<Datum> data;

    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * Both values are primitive doubles, so a missing value reads as 0.0, not null.
         */
        private double lat;
        private double lng;

        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }
}
