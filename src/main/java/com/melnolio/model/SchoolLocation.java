package com.melnolio.model;

import java.util.List;

/**
 * Answer of getSchoolLocation: the places the school shows on its map (the school itself for
 * type "Map", its uniform and book stores for "Store").
 */
public class SchoolLocation {
    private Boolean status;
    private String message;
    private List<Place> data;

    public Boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Place> getData() { return data; }

    public static class Place {
        private String name;
        private String address;
        private double lat;
        private double lng;

        public String getName() { return name; }
        public String getAddress() { return address; }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }
}
