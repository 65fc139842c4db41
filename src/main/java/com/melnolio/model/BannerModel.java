/*
 * Holds a list of Data entries, each carrying one image string.
 */
package com.melnolio.model;

import java.util.List;

public class BannerModel {
    private List<Data> data;

    public List<Data> getData() { return data; }

    public static class Data {
        private String image;

        public String getImage() { return image; }
    }
}
