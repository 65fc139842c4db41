/*
 * Holds the sendOTP answer in public fields: status, message and the otp string.
 */
package com.melnolio.model;

public class sendOTPResponse {
    public boolean status;
    public String message;
    public String otp;
}
