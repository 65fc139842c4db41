package com.melnolio.model.bus;

import com.melnolio.model.search.StudentDetail;

/** A student on a bus: the same user and class records as a student search result. */
public class BusStudentData {
    private StudentDetail.User user;
    private StudentDetail.Lecture lecture;

    public StudentDetail.User getUser() { return user; }
    public StudentDetail.Lecture getLecture() { return lecture; }
}
