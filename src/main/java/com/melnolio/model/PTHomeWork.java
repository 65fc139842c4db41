/*
 * Carries a status, a message read through getMesssage, and class rows made of a classId and a
 * className.
 */
package com.melnolio.model;

import java.util.List;

public class PTHomeWork {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * Both fields are read-only strings, because the row has no setters.
         */
        private String classId;
        private String className;

        public String getClassId() { return classId; }
        public String getClassName() { return className; }
    }
}
