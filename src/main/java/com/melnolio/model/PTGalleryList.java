/*
 * Carries a status, a message and gallery rows, each with an id, an image string and that image's
 * title.
 */
package com.melnolio.model;

import java.util.List;

public class PTGalleryList {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        private String id;
        /**
         * image is kept as a plain string; nothing here checks its form or whether it is present.
         */
        private String image;
        private String imageTitle;

        public String getId() { return id; }
        public String getImage() { return image; }
        public String getImageTitle() { return imageTitle; }
    }
}
