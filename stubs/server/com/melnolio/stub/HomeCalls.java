// Part of the school server stand-in: the student and staff home screens, the session and notifications.
package com.melnolio.stub;

class HomeCalls {

    static void register(SchoolServer s) {
    }
}
