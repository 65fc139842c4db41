/*
 * Gson maps the getResult answer into this class: the test itself, reusing Datum.Survey, and one
 * SurveyQuestion row per question.
 */
package com.melnolio.model.surveyresult;

import com.melnolio.model.survey.Datum;

import java.util.List;

public class SuveyResults {
    private boolean status;
    private String message;
    private Data data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private Datum.Survey survey;
        private List<SurveyQuestion> surveyQuestion;

        public Datum.Survey getSurvey() { return survey; }
        public List<SurveyQuestion> getSurveyQuestion() { return surveyQuestion; }
    }
}
