/*
 * Gson maps the getQuestion answer into this class: a status and a message, plus a list of
 * question-and-response pairs under data.surveyResponse.
 */
package com.melnolio.model.f;

import java.util.List;

public class Question {
    private boolean status;
    private String message;
    private Data data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private List<SurveyResponse> surveyResponse;

        public List<SurveyResponse> getSurveyResponse() { return surveyResponse; }
    }
}
