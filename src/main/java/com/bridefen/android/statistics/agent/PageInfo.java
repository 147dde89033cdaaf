/*
 * Holds the name ActivityTracker keys page visits and timing by.
 */
package com.bridefen.android.statistics.agent;

public class PageInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
