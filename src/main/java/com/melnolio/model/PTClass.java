/*
 * Carries a status, a message and class rows; each row is a classId and className pair that its
 * setters can overwrite.
 */
package com.melnolio.model;

import java.util.List;

public class PTClass {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        /**
         * classId is a String, so comparisons must use equals rather than ==.
         */
        private String classId;
        private String className;

        public String getClassId() { return classId; }
        public void setClassId(String classId) { this.classId = classId; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
    }
}
