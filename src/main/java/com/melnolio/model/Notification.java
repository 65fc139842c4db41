/*
 * Carries a status and a list of notification rows.
 */
package com.melnolio.model;

import java.util.List;

public class Notification {
    private boolean status;
    private List<Data> data;

    public boolean getStatus() { return status; }
    /**
     * The getter is named getDatas even though the field is data, so calls must use getDatas.
     */
    public List<Data> getDatas() { return data; }

    public static class Data {
        private String notificationType;
        private String description;
        /**
         * date is an unparsed string, so it must be parsed before any date comparison.
         */
        private String date;

        public String getNotificationType() { return notificationType; }
        public String getDescription() { return description; }
        public String getDate() { return date; }
    }
}
