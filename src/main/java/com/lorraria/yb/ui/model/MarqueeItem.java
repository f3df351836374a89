/*
 * Holds the text and the display type of one notice line; both fields are public and may be
 * changed after construction.
 */
package com.lorraria.yb.ui.model;

/**
 * One line of the home page's scrolling notice.
 */
public class MarqueeItem {

    /** How the line is drawn; the home page uses image plus text only. */
    public enum MarqueeItemType {
        /**
         * The only constant, so every item carries imageText.
         */
        imageText
    }

    public String text;
    public MarqueeItemType type;

    public MarqueeItem(String text, MarqueeItemType type) {
        this.text = text;
        this.type = type;
    }
}
