package com.melnolio.utils;

/**
 * Options the staff dashboard switches on from the user's role keys; they stay set for the process.
 */
public class Constant {
    /** 0 when the user has the query role (key 71): student search then offers a query. LoginActivity resets it to -1. */
    public static int QUERY_OPTION = -1;
    /** The live classes role key (70) once the dashboard has seen it. */
    public static int LIVE_VIDEO_OPTION = 0;
    /** 72 when the user may see who watched a live class. */
    public static int SHOW_USER = 0;
}
