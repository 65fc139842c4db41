/*
 * A public-field row of student and class values with an int count that defaults to 0.
 */
package com.melnolio.model;

public class QueryDatum {
    public String stuId;
    public String stuName;
    public String classId;
    public String className;
    public int count;
}
