/*
 * Holds one saved answer: the question's id and the response text, both as strings.
 */
package com.melnolio.model.f;

public class SurveyResponse {
    private String surveyQuestionId;
    private String response;

    public String getSurveyQuestionId() { return surveyQuestionId; }
    public String getResponse() { return response; }
}
