/*
 * Holds one question with its list of choices. Both this class and SurveyQuestionChoice implement
 * Serializable, so a question can be Java-serialized whole, for example as an Intent extra;
 * survey.Datum lists these too.
 */
package com.melnolio.model.f;

import java.io.Serializable;
import java.util.List;

public class SurveyQuestion implements Serializable {
    private String id;
    private String surveyId;
    private String title;
    private String type;
    private List<SurveyQuestionChoice> surveyQuestionChoice;

    public String getId() { return id; }
    public String getSurveyId() { return surveyId; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public List<SurveyQuestionChoice> getSurveyQuestionChoice() { return surveyQuestionChoice; }
}
