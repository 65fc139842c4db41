package com.melnolio.model;

/** data is the URL of the homework image. */
public class GetHomeWorkImageByClassIdModel {
    private boolean status;
    private String message;
    private String data;

    public boolean getStatus() { return status; }
    public String getMesssage() { return message; }
    public String getData() { return data; }
}
