package com.melnolio.model;

import java.util.List;

/**
 * Answer of getAbsentStudentList: for one date, each class with its absent students.
 */
public class AbsentStudentList {
    private Boolean status;
    private String message;
    private List<ClassData> data;

    public Boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ClassData> getData() { return data; }
}
