/*
 * Pairs an int color with a level label; only the constructor sets them, and with no setters they
 * never change afterwards.
 */
package com.melnolio.model;

public class GraphModel {
    private int color;
    private String level;

    public GraphModel(int color, String level) {
        this.color = color;
        this.level = level;
    }

    public int getColor() { return color; }
    public String getLevel() { return level; }
}
