package com.melnolio.utils;

import com.melnolio.model.PTDashboardMenu;

import java.util.Comparator;

/**
 * Orders the dashboard's roles by their key, so tiles keep a fixed order whatever the server sends.
 */
public class ListValueShort implements Comparator<PTDashboardMenu.Role> {
    @Override
    public int compare(PTDashboardMenu.Role role1, PTDashboardMenu.Role role2) {
        return Integer.compare(role1.getKey(), role2.getKey());
    }
}
