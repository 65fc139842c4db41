/*
 * Wraps one LiveStreamingDetails, which holds three stream times.
 */
package com.melnolio.model;

public class Item {
    private LiveStreamingDetails liveStreamingDetails;

    public LiveStreamingDetails getLiveStreamingDetails() { return liveStreamingDetails; }

    public static class LiveStreamingDetails {
        /**
         * All three times are unparsed strings, and any of them may be null; nothing here checks
         * that the start comes before the end.
         */
        private String scheduledStartTime;
        private String actualStartTime;
        private String actualEndTime;

        public String getScheduledStartTime() { return scheduledStartTime; }
        public String getActualStartTime() { return actualStartTime; }
        public String getActualEndTime() { return actualEndTime; }
    }
}
