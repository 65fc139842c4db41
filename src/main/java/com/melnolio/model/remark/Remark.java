/*
 * Holds one remark or reply: sender type, text, image and creation time, all strings that Gson
 * fills from keys with the same names.
 */
package com.melnolio.model.remark;

public class Remark {
    private String senderType;
    private String description;
    private String image;
    private String created;

    public String getSenderType() { return senderType; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getCreated() { return created; }
}
