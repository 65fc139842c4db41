/*
 * Gson maps the getStudentByClass answer into this class: a status, a message read through
 * getMesssage, and one Data entry per student with an id, a name and an exam roll number.
 */
package com.melnolio.model;

import java.util.List;

public class StudentListModel {
    private boolean status;
    private String message;
    private List<Data> data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<Data> getData() { return data; }

    public static class Data {
        private int id;
        private String name;
        private String examRollNo;
        /**
         * markObtain is a float, and it is the only field with a setter, so an entered mark can be
         * stored back in place; it reads 0 when the server sends no value.
         */
        private float markObtain;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getExamRollNo() { return examRollNo; }
        public float getMarkObtain() { return markObtain; }
        public void setMarkObtain(float markObtain) { this.markObtain = markObtain; }
    }
}
