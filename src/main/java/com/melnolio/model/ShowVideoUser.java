/*
 * Carries a status, a message and user rows made of a roll number and a first name.
 */
package com.melnolio.model;

import java.util.List;

public class ShowVideoUser {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * rollno is a String, so sorting by it orders text and puts "10" before "9".
         */
        private String rollno;
        private String firstName;

        public String getRollno() { return rollno; }
        public String getFirstName() { return firstName; }
    }
}
