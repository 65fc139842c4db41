/*
 * A mutable dashboard tile filled through setters, made of an int id, a name, a url and an int
 * drawable.
 */
package com.melnolio.model;

public class PTDashboardContent {
    /**
     * itemId and drawable stay 0 until their setters run.
     */
    private int itemId;
    private String itemName;
    private String itemUrl;
    private int drawable;

    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public void setItemUrl(String itemUrl) { this.itemUrl = itemUrl; }
    public int getDrawable() { return drawable; }
    public void setDrawable(int drawable) { this.drawable = drawable; }
}
