// Part of the school server stand-in: tests, surveys, downloads, live classes, fees and reminders.
package com.melnolio.stub;

class LearningCalls {

    static void register(SchoolServer s) {
    }
}
