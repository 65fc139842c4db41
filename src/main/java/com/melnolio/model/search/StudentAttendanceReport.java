/*
 * Gson maps the getStudentAttendanceReport answer into this class. The monthly rows sit under
 * data, then attendancedata, then attendance, and a caller must check each level for null before
 * reaching them.
 */
package com.melnolio.model.search;

import java.util.ArrayList;

public class StudentAttendanceReport {
    private boolean status;
    private String message;
    private Data data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private Attendancedata attendancedata;

        public Attendancedata getAttendancedata() { return attendancedata; }
    }

    public static class Attendancedata {
        private ArrayList<Attendance> attendance;

        public ArrayList<Attendance> getAttendance() { return attendance; }
    }

    /**
     * Each row holds one month as the server sends it. total, obtained and absent are ints, so a
     * missing count reads as 0, and this class checks no relation among them.
     */
    public static class Attendance {
        private String month;
        private int total;
        private int obtained;
        private int absent;

        public String getMonth() { return month; }
        public int getTotal() { return total; }
        public int getObtained() { return obtained; }
        public int getAbsent() { return absent; }
    }
}
