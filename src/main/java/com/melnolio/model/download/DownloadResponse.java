/*
 * Gson maps the answer of the two-argument getDownloadList call into this class, with one Download
 * per item.
 */
package com.melnolio.model.download;

import java.util.List;

public class DownloadResponse {
    private List<Download> data;

    public List<Download> getData() { return data; }

    public static class Download {
        private String title;
        private String subject;
        private String date;
        /**
         * file_type keeps the server's key as its field name, since Gson matches names exactly;
         * title, subject, date and file are all plain strings.
         */
        private String file_type;
        private String file;

        public String getTitle() { return title; }
        public String getSubject() { return subject; }
        public String getDate() { return date; }
        public String getFile_type() { return file_type; }
        public String getFile() { return file; }
    }
}
