/*
 * Holds the getVideoInfo answer as a list of Item entries, fetched from a full URL.
 */
package com.melnolio.model;

import java.util.List;

public class VideoInfo {
    private List<Item> items;

    public List<Item> getItems() { return items; }
}
