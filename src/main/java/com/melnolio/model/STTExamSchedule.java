/*
 * Carries a status, a message read through getMesssage, the exam name, and read-only schedule rows
 * of subject, date and times.
 */
package com.melnolio.model;

import java.util.List;

public class STTExamSchedule {
    private boolean status;
    private String message;
    private String examName;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public String getExamName() { return examName; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * Unlike PTExamSchedule.Datum, this Datum is static and has no setters, no ids and no
         * maxMarks; date and the times stay unparsed strings.
         */
        private String subjectName;
        private String date;
        private String fromTime;
        private String toTime;

        public String getSubjectName() { return subjectName; }
        public String getDate() { return date; }
        public String getFromTime() { return fromTime; }
        public String getToTime() { return toTime; }
    }
}
