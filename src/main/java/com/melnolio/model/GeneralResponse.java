/*
 * A minimal reply with a primitive status, which defaults to false, and a message.
 */
package com.melnolio.model;

public class GeneralResponse {
    private boolean status;
    private String message;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
}
