// Part of the school server stand-in: the school's texts, events, gallery, timetables, teachers and profile.
package com.melnolio.stub;

class ContentCalls {

    static void register(SchoolServer s) {
    }
}
