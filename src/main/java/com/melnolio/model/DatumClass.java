/*
 * Holds one live-class entry, the element type of LiveClass's list, as seven read-only String
 * fields.
 */
package com.melnolio.model;

public class DatumClass {
    private String id;
    private String title;
    private String subject;
    private String date;
    private String video;
    /**
     * video and the three dates stay raw strings that nothing here parses or checks, so callers
     * must parse date, start_date and end_date themselves.
     */
    private String start_date;
    private String end_date;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getSubject() { return subject; }
    public String getDate() { return date; }
    public String getVideo() { return video; }
    public String getStart_date() { return start_date; }
    public String getEnd_date() { return end_date; }
}
