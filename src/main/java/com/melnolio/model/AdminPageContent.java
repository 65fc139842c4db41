/*
 * Holds a status flag, a message and a description text, readable through getters only.
 */
package com.melnolio.model;

public class AdminPageContent {
    private boolean status;
    private String message;
    private String description;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getDescription() { return description; }
}
