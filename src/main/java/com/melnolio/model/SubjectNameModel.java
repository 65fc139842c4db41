/*
 * Gson maps the getSubjectByExam answer into this class: a status, a message read through
 * getMesssage, and subject entries whose ids and names both arrive as strings.
 */
package com.melnolio.model;

import java.util.List;

public class SubjectNameModel {
    private boolean status;
    private String message;
    private List<Data> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Data> getData() { return data; }

    public static class Data {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() { return subjectId; }
        public String getSubjectName() { return subjectName; }
    }
}
