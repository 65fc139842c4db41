package com.melnolio.utils;

public class Config {
    /** Set when the profile photo was changed, so the home screen reloads it on resume. */
    public static boolean IS_PROFILE_CHANGE = false;
}
