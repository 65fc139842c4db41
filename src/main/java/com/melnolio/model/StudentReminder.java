/*
 * Holds the StudentReminderListById answer; responseData starts out empty and stays empty when the
 * key is absent.
 */
package com.melnolio.model;

import java.util.ArrayList;
import java.util.List;

public class StudentReminder {
    private List<ReminderResponseData> responseData = new ArrayList<>();

    public List<ReminderResponseData> getResponseData() { return responseData; }
}
