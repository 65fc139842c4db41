/*
 * Read-only holder of a name, a fees amount and a date, all kept as strings.
 */
package com.melnolio.model;

public class Tran {
    private String name;
    private String fees;
    private String date;

    public String getName() { return name; }
    public String getFees() { return fees; }
    public String getDate() { return date; }
}
