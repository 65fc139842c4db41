/*
 * This request body is set-only. Gson serializes each field under its own name, writes subjects as
 * a nested array of Subject objects, and omits subjects when it is null.
 */
package com.melnolio.model;

import java.util.List;

/** Request body of updateExamSchedule. */
public class UpdateExamSchedule {
    private int schoolId;
    private int classId;
    private String name;
    private List<Subject> subjects;

    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public void setClassId(int classId) { this.classId = classId; }
    public void setName(String name) { this.name = name; }
    public void setSubjects(List<Subject> subjects) { this.subjects = subjects; }
}
