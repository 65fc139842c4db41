/*
 * Gson maps the getSurveyDetail answer into this class: a status, a message and one Datum per test
 * or survey.
 */
package com.melnolio.model.survey;

import java.util.List;

public class Survey {
    private boolean status;
    private String message;
    private List<Datum> data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Datum> getData() { return data; }
}
