/*
 * Uses public fields with no accessors; website, enquiry and contact are ints that default to 0.
 */
package com.melnolio.model;

public class LoginPagePermission {
    public boolean status;
    public String url;
    public int website;
    public int enquiry;
    public int contact;
    public String phno;
    public String phno1;
}
