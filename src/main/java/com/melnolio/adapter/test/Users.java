/*
 * Carries a user's id, first name and father's name, readable only through getters.
 */
package com.melnolio.adapter.test;

public class Users {
    private String id;
    private String firstName;
    private String fatherName;

    public String getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getFatherName() { return fatherName; }
}
