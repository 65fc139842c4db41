package com.melnolio.model;

import java.util.List;

public class StudentReminder {
    private List<ReminderResponseData> responseData;

    public List<ReminderResponseData> getResponseData() { return responseData; }
}
