/*
 * Holds one answer choice, linked to its question by surveyQuestionId. It must stay Serializable,
 * because SurveyQuestion serializes its list of these.
 */
package com.melnolio.model.f;

import java.io.Serializable;

public class SurveyQuestionChoice implements Serializable {
    private String id;
    private String surveyQuestionId;
    private String title;

    public String getId() { return id; }
    public String getSurveyQuestionId() { return surveyQuestionId; }
    public String getTitle() { return title; }
}
