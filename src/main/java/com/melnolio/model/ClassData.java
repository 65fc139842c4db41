/*
 * Describes one class with its absent students; each AbsentStudentsData carries roll number, name,
 * father's name and contact.
 */
package com.melnolio.model;

import java.util.List;

public class ClassData {
    /**
     * Public and without a getter, unlike the other fields, which are private.
     */
    public String className;
    private List<AbsentStudentsData> classDataList;

    public List<AbsentStudentsData> getClassDataList() { return classDataList; }

    public static class AbsentStudentsData {
        private String rollno;
        private String name;
        private String fatherName;
        private String contact;

        public String getRollno() { return rollno; }
        public String getName() { return name; }
        public String getFatherName() { return fatherName; }
        public String getContact() { return contact; }
    }
}
