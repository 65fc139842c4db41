/*
 * Gson writes each private field of this set-only request object as a JSON key of the same name,
 * so renaming a field changes what the server receives.
 */
package com.melnolio.model;

/** One student's mark, sent in the list body of addExamMarks. */
public class StudentNameResponse {
    /**
     * Every field is an int, so an id or mark that is never set still goes out as 0 rather than
     * being left out of the JSON.
     */
    private int schoolId;
    private int classId;
    private int examId;
    private int subjectId;
    private int studentId;
    private int maxMarks;
    /**
     * marksObtain is an int, while StudentListModel holds markObtain as a float, so a fractional
     * mark must be converted before it is set here.
     */
    private int marksObtain;
    private int status;

    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public void setClassId(int classId) { this.classId = classId; }
    public void setExamId(int examId) { this.examId = examId; }
    public void setSubjectId(int subjectId) { this.subjectId = subjectId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public void setMaxMarks(int maxMarks) { this.maxMarks = maxMarks; }
    public void setMarksObtain(int marksObtain) { this.marksObtain = marksObtain; }
    public void setStatus(int status) { this.status = status; }
}
