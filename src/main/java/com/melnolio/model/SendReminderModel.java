/*
 * Holds only a message string, read through getMessage.
 */
package com.melnolio.model;

public class SendReminderModel {
    private String message;

    public String getMessage() { return message; }
}
