/*
 * Carries a status, a message and report rows. Each Data row joins a User, a Lecture and a
 * StudentFees, and each of these holds only one or two fields.
 */
package com.melnolio.model;

import java.util.List;

public class FeesReportResponse {
    private boolean status;
    private String message;
    private List<Data> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Data> getData() { return data; }

    public static class Data {
        private User user;
        private Lecture lecture;
        /**
         * Any of user, lecture or studentFees may be null, so a chained call such as
         * getUser().getFirst_name() needs a null check first.
         */
        private StudentFees studentFees;

        public User getUser() { return user; }
        public Lecture getLecture() { return lecture; }
        public StudentFees getStudentFees() { return studentFees; }
    }

    public static class User {
        private String first_name;

        public String getFirst_name() { return first_name; }
    }

    public static class Lecture {
        private String name;

        public String getName() { return name; }
    }

    public static class StudentFees {
        private String created;
        /**
         * created and fees are strings, so summing fees or ordering by date means parsing them
         * first.
         */
        private String fees;

        public String getCreated() { return created; }
        public String getFees() { return fees; }
    }
}
