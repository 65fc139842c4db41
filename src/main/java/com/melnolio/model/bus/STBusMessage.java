/*
 * Gson maps the getSTBusMessage answer into this class: a status, a top-level message, and a list
 * of entries that each pair a message text with a date string.
 */
package com.melnolio.model.bus;

import java.util.List;

public class STBusMessage {
    private boolean status;
    private String message;
    private List<Data> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Data> getData() { return data; }

    public static class Data {
        private String message;
        private String date;

        public String getMessage() { return message; }
        public String getDate() { return date; }
    }
}
