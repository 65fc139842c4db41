/*
 * Carries an attendance report made of totalDays and one CalenderDetail per student. Each
 * CalenderDetail pairs that student's StudentDetails with a list of per-day AttendanceDetail
 * entries.
 */
package com.melnolio.model;

import java.util.List;

public class PTStudentReport {
    private boolean status;
    private String message;
    /**
     * totalDays is a String, so numeric use needs parsing, and nothing ties it to the length of
     * any attendanceDetail list.
     */
    private String totalDays;
    private List<CalenderDetail> calenderDetail;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getTotalDays() { return totalDays; }
    public List<CalenderDetail> getCalenderDetail() { return calenderDetail; }

    public static class CalenderDetail {
        private StudentDetails studentDetails;
        private List<AttendanceDetail> attendanceDetail;

        public StudentDetails getStudentDetails() { return studentDetails; }
        public List<AttendanceDetail> getAttendanceDetail() { return attendanceDetail; }
    }

    public static class StudentDetails {
        private String rollNo;
        private String name;

        public String getRollNo() { return rollNo; }
        public String getName() { return name; }
    }

    public static class AttendanceDetail {
        /**
         * attendance holds one raw string per day, and nothing here parses it.
         */
        private String attendance;

        public String getAttendance() { return attendance; }
    }
}
