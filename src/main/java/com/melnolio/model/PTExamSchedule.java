/*
 * Carries a status, a message, the exam name and the subject rows of a schedule. Each Datum has
 * setters for everything but id, so its subject, date, times, maxMarks and titleRow can be changed
 * after the object is built.
 */
package com.melnolio.model;

import java.util.List;

public class PTExamSchedule {
    private boolean status;
    private String message;
    private String examName;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public String getExamName() { return examName; }
    public List<Datum> getData() { return data; }

    /** One subject row of the schedule form. titleRow marks the header row the screen adds itself. */
    public class Datum {
        /**
         * Datum is declared without static, so each instance is bound to an enclosing
         * PTExamSchedule and must be created from outside as outer.new Datum(). id has no setter
         * and keeps only the value it was loaded with.
         */
        private Integer id;
        private String subjectId;
        private String subjectName;
        /**
         * date, fromTime and toTime stay unparsed strings, and nothing here checks that fromTime
         * precedes toTime.
         */
        private String date;
        private String fromTime;
        private String toTime;
        /**
         * maxMarks is an Integer, so null means no value, and unboxing it to int then throws
         * NullPointerException.
         */
        private Integer maxMarks;
        /**
         * titleRow is a primitive boolean, so every row starts as false until setTitleRow(true) is
         * called.
         */
        private boolean titleRow;

        public Integer getId() { return id; }
        public String getSubjectId() { return subjectId; }
        public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
        public String getSubjectName() { return subjectName; }
        public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getFromTime() { return fromTime; }
        public void setFromTime(String fromTime) { this.fromTime = fromTime; }
        public String getToTime() { return toTime; }
        public void setToTime(String toTime) { this.toTime = toTime; }
        public Integer getMaxMarks() { return maxMarks; }
        public void setMaxMarks(Integer maxMarks) { this.maxMarks = maxMarks; }
        public boolean isTitleRow() { return titleRow; }
        public void setTitleRow(boolean titleRow) { this.titleRow = titleRow; }
    }
}
