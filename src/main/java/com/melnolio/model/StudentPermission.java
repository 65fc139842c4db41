/*
 * Gson maps the getSTPermission answer into this class: a status flag and the school's permits
 * string, which the caller reaches through data and then school.
 */
package com.melnolio.model;

public class StudentPermission {
    private boolean status;
    private Data data;

    public boolean getStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {
        private School school;

        public School getSchool() { return school; }
    }

    public static class School {
        /**
         * permits arrives as one string and is returned unparsed.
         */
        private String permits;

        public String getPermits() { return permits; }
    }
}
