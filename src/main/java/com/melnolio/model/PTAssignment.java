/*
 * Carries a status, a message, a permit value and subject rows; a row's description and lastRow
 * can be changed after the object is built.
 */
package com.melnolio.model;

import java.util.List;

public class PTAssignment {
    private boolean status;
    private String message;
    /**
     * permit is an Integer, so it is null when absent, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer permit;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public Integer getPermit() { return permit; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        private String subjectName;
        private String subjectDescription;
        private boolean lastRow;

        public String getSubjectName() { return subjectName; }
        public String getSubjectDescription() { return subjectDescription; }
        public void setSubjectDescription(String subjectDescription) { this.subjectDescription = subjectDescription; }
        public void setLastRow(boolean lastRow) { this.lastRow = lastRow; }
    }
}
