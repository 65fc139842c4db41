/*
 * Holds one result row: the question title, the response given and the correct answer, all as
 * strings.
 */
package com.melnolio.model.surveyresult;

public class SurveyQuestion {
    private String title;
    private String response;
    private String correctAnswer;

    public String getTitle() { return title; }
    public String getResponse() { return response; }
    public String getCorrectAnswer() { return correctAnswer; }
}
