/*
 * Gson maps the getStudentFeesReport answer into this class, matching each JSON key to a field
 * name. The fee list sits under data, then feeData, then fees, and any level is null when the
 * server leaves it out.
 */
package com.melnolio.model;

import java.util.List;

public class StudentFeesReport {
    private boolean status;
    private String message;
    private Integer permit;
    private Data data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public Integer getPermit() { return permit; }
    public Data getData() { return data; }

    public static class Data {
        private FeeData feeData;

        public FeeData getFeeData() { return feeData; }
    }

    public static class FeeData {
        private List<Fee> fees;

        public List<Fee> getFees() { return fees; }
    }
}
