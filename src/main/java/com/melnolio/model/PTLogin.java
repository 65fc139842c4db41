/*
 * Holds the login reply: a status, a message, and the signed-in member's identity, school, class
 * and image, all read-only. DOB is a public field with no getter, so unlike the private fields it
 * is read and written directly.
 */
package com.melnolio.model;

public class PTLogin {
    private boolean status;
    private String message;
    /**
     * loginStatus and agreement are strings rather than booleans, so callers must compare their
     * text.
     */
    private String loginStatus;
    private String agreement;
    private String userId;
    private String userName;
    private String memberName;
    private String memberType;
    private String schoolId;
    private String schoolName;
    private String studentName;
    private String classId;
    private String className;
    private String image;
    public String DOB;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getLoginStatus() { return loginStatus; }
    public String getAgreement() { return agreement; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getMemberName() { return memberName; }
    public String getMemberType() { return memberType; }
    public String getSchoolId() { return schoolId; }
    public String getSchoolName() { return schoolName; }
    public String getStudentName() { return studentName; }
    public String getClassId() { return classId; }
    public String getClassName() { return className; }
    public String getImage() { return image; }
}
