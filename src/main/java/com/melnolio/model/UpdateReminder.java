package com.melnolio.model;

/** Request body of updateReminder / rescheduleReminder. */
public class UpdateReminder {
    public int reminder_id;
    public int status;
    public String date;
    public String detail;
}
