/*
 * Gson maps the getBusMessage answer into this class: a permit value and a list whose entries each
 * wrap one message under a busMessage key.
 */
package com.melnolio.model.bus;

import java.util.List;

public class BusMessageData {
    /**
     * permit is boxed, so it reads null when the server omits it.
     */
    private Integer permit;
    private List<Datum> data;

    public Integer getPermit() { return permit; }
    public List<Datum> getData() { return data; }

    public static class Datum {
        private BusMessage busMessage;

        public BusMessage getBusMessage() { return busMessage; }
    }

    /**
     * Each message carries its id, its text and its creation time, all as strings.
     */
    public static class BusMessage {
        private String id;
        private String msg;
        private String created;

        public String getId() { return id; }
        public String getMsg() { return msg; }
        public String getCreated() { return created; }
    }
}
