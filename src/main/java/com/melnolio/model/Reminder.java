/*
 * A read-only reminder record: school and student ids, names, class, reminder text and sent date,
 * all strings.
 */
package com.melnolio.model;

public class Reminder {
    private String id;
    private String school_id;
    private String student_id;
    private String student_name;
    private String className;
    private String fatherName;
    private String reminder_detail;
    /**
     * sent_date is an unparsed string, so sorting reminders by it compares text rather than dates.
     */
    private String sent_date;

    public String getId() { return id; }
    public String getSchool_id() { return school_id; }
    public String getStudent_id() { return student_id; }
    public String getStudent_name() { return student_name; }
    public String getClassName() { return className; }
    public String getFatherName() { return fatherName; }
    public String getReminder_detail() { return reminder_detail; }
    public String getSent_date() { return sent_date; }
}
