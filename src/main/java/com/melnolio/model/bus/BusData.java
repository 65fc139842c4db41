/*
 * Gson maps one bus into this class. It is used both for each entry of the getBuses array and for
 * the getSTBus answer, and the details sit one level down under the bus key.
 */
package com.melnolio.model.bus;

public class BusData {
    private Bus bus;

    public Bus getBus() { return bus; }

    public static class Bus {
        /**
         * All eight fields are strings, including capacity, so any numeric use needs parsing by
         * the reader.
         */
        private String id;
        private String name;
        private String busNumber;
        private String driverName;
        private String driverContactNumber;
        private String capacity;
        private String description;
        /**
         * bus_reference keeps its underscore because Gson matches the JSON key to the field name
         * exactly.
         */
        private String bus_reference;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getBusNumber() { return busNumber; }
        public String getDriverName() { return driverName; }
        public String getDriverContactNumber() { return driverContactNumber; }
        public String getCapacity() { return capacity; }
        public String getDescription() { return description; }
        public String getBus_reference() { return bus_reference; }
    }
}
