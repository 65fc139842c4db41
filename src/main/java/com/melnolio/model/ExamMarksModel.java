/*
 * Carries a status, a message, a permit value and a list of exams, each an id and name pair.
 */
package com.melnolio.model;

import java.util.List;

public class ExamMarksModel {
    private boolean status;
    private String message;
    /**
     * permit is a primitive int, so it reads 0 when never set.
     */
    private int permit;
    private List<Data> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public int getPermit() { return permit; }
    public List<Data> getData() { return data; }

    public static class Data {
        private int examId;
        private String examName;

        public int getExamId() { return examId; }
        public String getExamName() { return examName; }
    }
}
