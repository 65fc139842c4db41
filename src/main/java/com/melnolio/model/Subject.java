/*
 * Gson writes each field of this class as a JSON key of the same name inside the
 * updateExamSchedule body.
 */
package com.melnolio.model;

/** One subject of an {@link UpdateExamSchedule}. */
public class Subject {
    /**
     * id and maxMarks are boxed, so an unset value is null, and Gson leaves null out of the JSON
     * by default. subjectId and its siblings are not boxed, so they always go out.
     */
    private Integer id;
    private int subjectId;
    private String date;
    private String fromTime;
    private String toTime;
    private Integer maxMarks;

    public void setId(Integer id) { this.id = id; }
    public void setSubjectId(int subjectId) { this.subjectId = subjectId; }
    public void setDate(String date) { this.date = date; }
    public void setFromTime(String fromTime) { this.fromTime = fromTime; }
    public void setToTime(String toTime) { this.toTime = toTime; }
    public void setMaxMarks(Integer maxMarks) { this.maxMarks = maxMarks; }
}
