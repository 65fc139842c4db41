/*
 * Holds one question id and response pair, with the same shape as f.SurveyResponse but as a
 * separate type.
 */
package com.melnolio.model.survey;

public class SurveyResponse {
    private String surveyQuestionId;
    private String response;

    public String getSurveyQuestionId() { return surveyQuestionId; }
    public String getResponse() { return response; }
}
