/*
 * Carries a status, a message read through getMesssage, and calendar items with a type, a date
 * range and a description.
 */
package com.melnolio.model;

import java.util.List;

public class STEventCalendar {
    private boolean status;
    private String message;
    private List<ItemList> itemList;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public List<ItemList> getItemList() { return itemList; }

    public static class ItemList {
        private String type;
        /**
         * fromDate and toDate are unparsed strings, and nothing here checks their order.
         */
        private String fromDate;
        private String toDate;
        private String description;

        public String getType() { return type; }
        public String getFromDate() { return fromDate; }
        public String getToDate() { return toDate; }
        public String getDescription() { return description; }
    }
}
