/*
 * A message record with public fields; read is a primitive boolean that starts as false.
 */
package com.melnolio.model;

public class Query {
    public String idSender;
    public String receiverId;
    public String senderName;
    public String text;
    public String timestamp;
    public String file;
    public boolean read;
}
