/*
 * Carries a status and one Data object that holds maxMarks.
 */
package com.melnolio.model;

public class GetExamDetail {
    private boolean status;
    private Data data;

    public boolean getStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {
        /**
         * maxMarks is a String, so numeric use needs parsing.
         */
        private String maxMarks;

        public String getMaxMarks() { return maxMarks; }
    }
}
