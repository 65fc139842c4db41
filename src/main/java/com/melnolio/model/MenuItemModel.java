/*
 * A mutable menu entry that pairs a name with an int drawable value, both set through setters.
 */
package com.melnolio.model;

public class MenuItemModel {
    private String menuName;
    /**
     * menuDrawable stays 0 until setMenuDrawable is called.
     */
    private int menuDrawable;

    public String getMenuName() { return menuName; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public int getMenuDrawable() { return menuDrawable; }
    public void setMenuDrawable(int menuDrawable) { this.menuDrawable = menuDrawable; }
}
