/*
 * Serializable data holder for one campaign message: display text, colours, image and link URLs,
 * sound, mode and the indexes of the message and its campaign, with plain getters and setters. The
 * constants name the keys these values travel under; the popup reads TITLE, MESSAGE, FONT_COLOR,
 * BG_COLOR, IMAGE_LINK and IDX from its fragment arguments, passing title and message through
 * decodeText first.
 */
package com.belnovex.android.dataset;

import java.io.Serializable;

public class CampaignMessage implements Serializable {
    public static final String BA_MODE = "ba";
    public static final String BB_MODE = "bb";
    /**
     * Colour values under this key and the font colour key go to Color.parseColor, so they must be
     * colour strings it accepts; the popup skips any other.
     */
    public static final String BG_COLOR = "m_bgcolor";
    public static final String CAMPAIGN_MESSAGE = "CampaignMessage";
    public static final String CP_MODE = "cp";
    public static final String FONT_COLOR = "m_fontcolor";
    /**
     * The popup sends this index with setReadMessage and checkMessage and passes it to
     * saveHiddenMessage.
     */
    public static final String IDX = "m_idx";
    public static final String IMAGE = "image";
    public static final String IMAGE_LINK = "m_img_link";
    public static final String LINK = "m_link_url";
    public static final String MESSAGE = "m_msg";
    public static final String MESSAGES = "msgs";
    public static final String MODE = "vmode";
    public static final String PS_MODE = "ps";
    public static final String SOUND = "m_android_sound";
    public static final String TITLE = "m_title";
    /**
     * Setters store values as given, null included, with no parsing; colours stay raw strings
     * until something parses them.
     */
    public String bgColor;
    /**
     * The message and campaign indexes travel under the distinct keys IDX here and Campaign.IDX,
     * so both fit in one bundle.
     */
    public String campaignIdx;
    public String campaignMessageIdx;
    public String fontColor;
    public String imageUrl;
    public String link;
    public String message;
    public String mode;
    public String sound;
    public String title;

    public String getBgColor() {
        return this.bgColor;
    }

    public String getCampaignIdx() {
        return this.campaignIdx;
    }

    public String getCampaignMessageIdx() {
        return this.campaignMessageIdx;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLink() {
        return this.link;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMode() {
        return this.mode;
    }

    public String getSound() {
        return this.sound;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCampaignIdx(String campaignIdx) {
        this.campaignIdx = campaignIdx;
    }

    public void setCampaignMessageIdx(String campaignMessageIdx) {
        this.campaignMessageIdx = campaignMessageIdx;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
