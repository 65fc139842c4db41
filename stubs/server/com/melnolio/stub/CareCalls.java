// Part of the school server stand-in: buses and routes, remarks, queries and the student search.
package com.melnolio.stub;

class CareCalls {

    static void register(SchoolServer s) {
    }
}
