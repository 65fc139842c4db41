/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.melnolio.model;

public class PTAttendance {
}
