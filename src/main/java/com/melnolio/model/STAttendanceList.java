/*
 * Carries two independent lists. data holds per-date attendance values, and event holds typed
 * events with date ranges. Nothing links an event to the days it covers.
 */
package com.melnolio.model;

import java.util.List;

public class STAttendanceList {
    private boolean status;
    private String message;
    private List<Datum> data;
    private List<Event> event;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }
    public List<Event> getEvent() { return event; }

    public static class Datum {
        /**
         * date and attendance are strings, so matching a day to an event's range means parsing
         * both sides.
         */
        private String date;
        private String attendance;

        public String getDate() { return date; }
        public String getAttendance() { return attendance; }
    }

    public static class Event {
        private String type;
        private String fromDate;
        private String toDate;
        private String description;

        public String getType() { return type; }
        public String getFromDate() { return fromDate; }
        public String getToDate() { return toDate; }
        public String getDescription() { return description; }
    }
}
