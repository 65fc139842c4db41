package com.melnolio.model.remark;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of uploadQueryFile: the URL of the stored file, which a query carries as its "file".
 */
public class QueryFileResponse {

    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("file")
    private String file;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFile() {
        return file;
    }
}
