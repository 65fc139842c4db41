/*
 * Carries a status, a message and subject rows that each name a teacher; only teacherName can
 * change after the object is built.
 */
package com.melnolio.model;

import java.util.List;

public class PTSubjectTeacher {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        private String subjectId;
        private String subjectName;
        /**
         * setTeacherName replaces a row's teacher in place, while subjectId and subjectName keep
         * their loaded values.
         */
        private String teacherName;

        public String getSubjectId() { return subjectId; }
        public String getSubjectName() { return subjectName; }
        public String getTeacherName() { return teacherName; }
        public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    }
}
