package com.melnolio.model;

import java.util.List;

/**
 * Wraps the DatumClass entries; getData returns the stored list itself, not a copy.
 */
public class LiveClass {
    private List<DatumClass> data;

    public List<DatumClass> getData() { return data; }
}
