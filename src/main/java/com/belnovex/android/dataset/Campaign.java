/*
 * Serializable data holder for one campaign: its index, title, start and end date strings and the
 * list of its messages, each with a plain getter and setter and no checks. The string constants
 * are key names; the popup reads IDX as the campaign key in its arguments.
 */
package com.belnovex.android.dataset;

import java.io.Serializable;
import java.util.ArrayList;

public class Campaign implements Serializable {
    public static final String CAMPAIGNS = "campaigns";
    public static final String END_DATE = "c_end_date";
    public static final String IDX = "c_idx";
    public static final String START_DATE = "c_start_date";
    public static final String TITLE = "c_title";
    /**
     * Declared as a raw list but exposed through the getter and setter as a list of
     * CampaignMessage; the setter stores the given list reference.
     */
    public ArrayList campMessage;
    public String endDate;
    public String idx;
    public String startDate;
    public String title;

    public ArrayList<CampaignMessage> getCampMessage() {
        return this.campMessage;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getIdx() {
        return this.idx;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCampMessage(ArrayList<CampaignMessage> campMessage) {
        this.campMessage = campMessage;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
