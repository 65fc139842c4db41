/*
 * Gson maps both the getStudentListAttendance answer and the addExamMarks answer into this class.
 * It holds a status, a message and one Datum per student, with every Datum field kept as a string.
 */
package com.melnolio.model;

import java.util.List;

public class StudentListAttendance {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        private String rollno;
        private String name;
        private String phone;
        /**
         * isAbsent keeps the server's string as sent, and it is the only Datum field with a
         * setter, so a screen can change it in place.
         */
        private String isAbsent;

        public String getRollno() { return rollno; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
        public String getIsAbsent() { return isAbsent; }
        public void setIsAbsent(String isAbsent) { this.isAbsent = isAbsent; }
    }
}
