/*
 * Gson maps one student record into this class, both for each searchStudent hit and for the
 * getStudentDetail answer. It holds the account and personal fields under user, the class under
 * lecture, and summary values for marks, attendance and fees. BusStudentData reuses User and
 * Lecture.
 */
package com.melnolio.model.search;

public class StudentDetail {
    private User user;
    private Lecture lecture;
    /**
     * marks is a string, while attendance is a Double and fees an Integer; the two boxed values
     * read null when the server leaves them out.
     */
    private String marks;
    private Double attendance;
    private Integer fees;

    public User getUser() { return user; }
    public Lecture getLecture() { return lecture; }
    public String getMarks() { return marks; }
    public Double getAttendance() { return attendance; }
    public Integer getFees() { return fees; }

    /**
     * Every User field, ids included, arrives as a string and is kept as sent.
     */
    public static class User {
        private String id;
        private String schoolId;
        private String classId;
        private String token;
        private String tmpPassword;
        private String firstName;
        private String lastName;
        private String fatherName;
        private String motherName;
        private String dob;
        private String gender;
        private String contact;
        private String rollno;
        private String pic;

        public String getId() { return id; }
        public String getSchoolId() { return schoolId; }
        public String getClassId() { return classId; }
        public String getToken() { return token; }
        public String getTmpPassword() { return tmpPassword; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getFatherName() { return fatherName; }
        public String getMotherName() { return motherName; }
        public String getDob() { return dob; }
        public String getGender() { return gender; }
        public String getContact() { return contact; }
        public String getRollno() { return rollno; }
        public String getPic() { return pic; }
    }

    public static class Lecture {
        private String name;

        public String getName() { return name; }
    }
}
