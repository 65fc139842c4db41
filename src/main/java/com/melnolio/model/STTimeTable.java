/*
 * Carries a status, a message and timetable items, each a subject, its teacher and a from-to time
 * range.
 */
package com.melnolio.model;

import java.util.List;

public class STTimeTable {
    private boolean status;
    private String message;
    private List<ItemList> itemList;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ItemList> getItemList() { return itemList; }

    public static class ItemList {
        private String subjectName;
        private String teacherName;
        /**
         * fromTime and toTime are strings, so ordering items by them compares text, and the times
         * must share one format to sort correctly.
         */
        private String fromTime;
        private String toTime;

        public String getSubjectName() { return subjectName; }
        public String getTeacherName() { return teacherName; }
        public String getFromTime() { return fromTime; }
        public String getToTime() { return toTime; }
    }
}
