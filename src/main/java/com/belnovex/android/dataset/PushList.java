package com.belnovex.android.dataset;

/**
 * Key of the push-list reply: an array of the device's push messages, each with date
 * (yyyyMMddHHmmss), msgTag, title, content, opened ("Y"/"N"), link, mode, image_yn, imgUrl, lcode.
 */
public class PushList {
    /**
     * Dates are 14-digit strings, so they sort chronologically as plain text.
     */
    public static final String PUSHLIST = "pushList";
}
