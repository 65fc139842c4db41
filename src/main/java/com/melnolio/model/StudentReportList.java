/*
 * Gson maps the getPTStudentDetails answer into this class: a status, a message and one Datum per
 * student of the class.
 */
package com.melnolio.model;

import java.util.List;

public class StudentReportList {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * Each Datum carries id, roll number, user name and father's name, all kept as strings, so
         * nothing numeric is parsed here.
         */
        private String id;
        private String rollNo;
        private String userName;
        private String fatherName;

        public String getId() { return id; }
        public String getRollNo() { return rollNo; }
        public String getUserName() { return userName; }
        public String getFatherName() { return fatherName; }
    }
}
