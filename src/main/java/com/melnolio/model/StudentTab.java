/*
 * Plain mutable holder that pairs an item's label with an int drawable value, both set and read by
 * the caller.
 */
package com.melnolio.model;

public class StudentTab {
    private String itemName;
    private int drawable;

    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public int getDrawable() { return drawable; }
    public void setDrawable(int drawable) { this.drawable = drawable; }
}
