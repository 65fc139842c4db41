/*
 * One entry of a Survey answer's list. It pairs the test or survey itself with its questions,
 * which use the same f.SurveyQuestion type, and a list of survey-package SurveyResponse pairs.
 * SuveyResults reuses the nested Survey type.
 */
package com.melnolio.model.survey;

import com.melnolio.model.f.SurveyQuestion;

import java.util.List;

public class Datum {
    private Survey survey;
    private List<SurveyQuestion> surveyQuestion;
    private List<SurveyResponse> surveyResponse;

    public Survey getSurvey() { return survey; }
    public List<SurveyQuestion> getSurveyQuestion() { return surveyQuestion; }
    public List<SurveyResponse> getSurveyResponse() { return surveyResponse; }

    /** The test or survey itself. For a test the app sets is_active from end_time, and isfinish once it is finished. */
    public static class Survey {
        private String id;
        private String title;
        private String type;
        private String created;
        /**
         * start_time, end_time and created are strings, so any time comparison has to parse them
         * first.
         */
        private String start_time;
        private String end_time;
        private String is_active;
        /**
         * isfinish is a plain boolean that stays false unless the server sends true or the setter
         * is called. It and is_active are the only Survey fields with setters.
         */
        private boolean isfinish;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getType() { return type; }
        public String getCreated() { return created; }
        public String getStart_time() { return start_time; }
        public String getEnd_time() { return end_time; }
        public String getIs_active() { return is_active; }
        public void setIs_active(String is_active) { this.is_active = is_active; }
        public boolean isIsfinish() { return isfinish; }
        public void setIsfinish(boolean isfinish) { this.isfinish = isfinish; }
    }
}
