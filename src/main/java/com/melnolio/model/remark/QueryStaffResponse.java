/*
 * Each @SerializedName repeats its field's name, so a field can be renamed without changing the
 * JSON key Gson reads.
 */
package com.melnolio.model.remark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getQueryStaff: the school's staff who answer students' queries.
 */
public class QueryStaffResponse {

    /**
     * status is a boxed Boolean, so it reads null rather than false when the key is missing.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<Staff> data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Staff> getData() {
        return data;
    }

    /**
     * A staff entry carries only an id and a display name, both as strings.
     */
    public static class Staff {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
