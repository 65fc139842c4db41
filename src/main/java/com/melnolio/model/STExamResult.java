/*
 * Carries an exam result: the list of exams, per-subject rows of max marks, obtained marks and
 * percentage, and overall totals. The totals and percentages are stored as received; the class
 * never computes them from the rows.
 */
package com.melnolio.model;

import java.util.List;

public class STExamResult {
    private boolean status;
    private String message;
    private List<ExamListDetail> examListDetails;
    private List<Datum> data;
    /**
     * The totals are Integer and Double, so any of them may be null, and unboxing a null into int
     * or double throws NullPointerException.
     */
    private Integer totalMaxMarks;
    private Integer totalObtainMarks;
    private Double totalPercentage;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ExamListDetail> getExamListDetails() { return examListDetails; }
    public List<Datum> getData() { return data; }
    public Integer getTotalMaxMarks() { return totalMaxMarks; }
    public Integer getTotalObtainMarks() { return totalObtainMarks; }
    public Double getTotalPercentage() { return totalPercentage; }

    public static class ExamListDetail {
        /**
         * examId is a String here, whereas ExamMarksModel.Data holds it as an int.
         */
        private String examId;
        private String examName;

        public String getExamId() { return examId; }
        public String getExamName() { return examName; }
    }

    public static class Datum {
        private String subjectName;
        private Integer maxMarks;
        private Integer obtainMarks;
        private Double percentage;

        public String getSubjectName() { return subjectName; }
        public Integer getMaxMarks() { return maxMarks; }
        public Integer getObtainMarks() { return obtainMarks; }
        public Double getPercentage() { return percentage; }
    }
}
