/*
 * Carries a status, a message and a list of rows, each a single description string.
 */
package com.melnolio.model;

import java.util.List;

public class STSyllabus {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * description is raw text, and nothing here limits its length or format.
         */
        private String description;

        public String getDescription() { return description; }
    }
}
