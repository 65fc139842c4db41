/*
 * Each entry is a date and a description, both strings. The list must arrive under the
 * descriptionList key, because Gson matches field names exactly.
 */
package com.melnolio.utils;

import java.util.List;

/** Answer of the notice, news, circular and suvichar calls. */
public class PTBasicTextInfo {
    private boolean status;
    private String message;
    private List<Description> descriptionList;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Description> getDescriptionList() { return descriptionList; }

    public static class Description {
        private String date;
        private String description;

        public String getDate() { return date; }
        public String getDescription() { return description; }
    }
}
