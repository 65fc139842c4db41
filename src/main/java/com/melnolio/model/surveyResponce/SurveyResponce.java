/*
 * Holds the getSaveSurveyResponce answer: a status and a data value kept as a plain string.
 */
package com.melnolio.model.surveyResponce;

public class SurveyResponce {
    private boolean status;
    private String data;

    public boolean getStatus() { return status; }
    public String getData() { return data; }
}
