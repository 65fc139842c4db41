/*
 * Carries a status and a message; status is a Boolean, so it may be null.
 */
package com.melnolio.model;

public class DeleteImage {
    private Boolean status;
    private String message;

    public Boolean getStatus() { return status; }
    public String getMesssage() { return message; }
}
