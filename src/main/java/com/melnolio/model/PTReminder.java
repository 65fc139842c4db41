/*
 * Carries a status, a message and a list of ReminderResponseData wrappers, each holding one
 * Reminder.
 */
package com.melnolio.model;

import java.util.List;

public class PTReminder {
    private boolean status;
    private String message;
    /**
     * Reaching a Reminder takes two steps, getResponseData().get(i).getReminder(), and either step
     * may yield null.
     */
    private List<ReminderResponseData> responseData;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ReminderResponseData> getResponseData() { return responseData; }
}
