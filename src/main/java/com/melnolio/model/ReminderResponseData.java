/*
 * Wraps a single Reminder; getReminder returns null while it is unset.
 */
package com.melnolio.model;

public class ReminderResponseData {
    private Reminder reminder;

    public Reminder getReminder() { return reminder; }
}
