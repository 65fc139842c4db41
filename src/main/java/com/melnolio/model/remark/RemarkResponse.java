/*
 * data is declared as ArrayList, so Gson builds an ArrayList and callers get that type directly.
 * status is boxed and, like data, reads null when its key is missing.
 */
package com.melnolio.model.remark;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getStudentRemark: one student's remarks and replies, oldest first.
 */
public class RemarkResponse {

    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<Remark> data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Remark> getData() {
        return data;
    }
}
