/*
 * Carries a status, a message and rows that pair an imageUrl with a description.
 */
package com.melnolio.model;

import java.util.List;

public class STAdministrator {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * imageUrl is stored as a plain string, with no format check.
         */
        private String imageUrl;
        private String description;

        public String getImageUrl() { return imageUrl; }
        public String getDescription() { return description; }
    }
}
