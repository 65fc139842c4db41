/*
 * Carries a status, a message, a userStatus string and a list of Role entries, each holding only
 * an int key.
 */
package com.melnolio.model;

import java.util.List;

public class PTDashboardMenu {
    private boolean status;
    private String message;
    private String userStatus;
    private List<Role> role;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public String getUserStatus() { return userStatus; }
    public List<Role> getRole() { return role; }

    public static class Role {
        /**
         * key defaults to 0 when it is not provided.
         */
        private int key;

        public int getKey() { return key; }
    }
}
