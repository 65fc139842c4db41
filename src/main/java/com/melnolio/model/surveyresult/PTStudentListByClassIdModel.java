/*
 * Holds the getStudentListByClassId answer as a list of ResponseDatum entries from the
 * adapter.test package.
 */
package com.melnolio.model.surveyresult;

import com.melnolio.adapter.test.ResponseDatum;

import java.util.List;

public class PTStudentListByClassIdModel {
    private List<ResponseDatum> responseData;

    public List<ResponseDatum> getResponseData() { return responseData; }
}
