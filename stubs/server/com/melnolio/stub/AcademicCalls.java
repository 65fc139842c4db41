// Part of the school server stand-in: classes, attendance, homework and exams.
package com.melnolio.stub;

class AcademicCalls {

    static void register(SchoolServer s) {
    }
}
