/*
 * Wraps one Users object, read through getUsers.
 */
package com.melnolio.adapter.test;

public class ResponseDatum {
    private Users users;

    public Users getUsers() { return users; }
}
