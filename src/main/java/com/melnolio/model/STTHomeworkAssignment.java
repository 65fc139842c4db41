/*
 * Carries a status, a message read through getMesssage, and homework rows of subject name and
 * description.
 */
package com.melnolio.model;

import java.util.List;

public class STTHomeworkAssignment {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * These rows have no setters, unlike PTAssignment.Datum, so the description stays as it
         * was loaded.
         */
        private String subjectName;
        private String subjectDescription;

        public String getSubjectName() { return subjectName; }
        public String getSubjectDescription() { return subjectDescription; }
    }
}
