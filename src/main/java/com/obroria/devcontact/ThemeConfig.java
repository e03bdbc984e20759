/*
 * Holds the look of the SDK screens in one lazily created shared instance: font file names, ARGB
 * colors, text sizes and a stroke width. Each value stays at its field default because the class
 * has no setters, so changing the theme means editing these initializers. Callers reach the values
 * through getInstance() and the getters, which return the fields unchanged.
 */
package com.obroria.devcontact;

import android.graphics.Color;

/**
 *
 * Singleton Java class to contain the theme configuration
 */
public final class ThemeConfig {
    /**
     * Created on the first getInstance() call and kept in this static field from then on.
     */
    private static ThemeConfig instance = null;

    private String regularFontFile = "Roboto-Regular.ttf";
    private String boldFontFile = "Roboto-Bold.ttf";

    /**
     * Color.parseColor turns the hex text into a packed ARGB int; six-digit forms get full alpha,
     * so "#2c80bb" becomes 0xFF2C80BB.
     */
    private int backgroundColor = Color.parseColor("#f1f1f1");
    private int dividerColor = Color.parseColor("#e2e2e2");
    private int screenBackgroundColor = Color.parseColor("#f1f1f1");
    /**
     * A framework Color constant rather than parsed text; both forms give an ARGB int.
     */
    private int borderColor = Color.LTGRAY;
    private int primaryTextColor = Color.parseColor("#000000");
    private int hintColor = Color.parseColor("#c5c5c5");
    /**
     * Six fields share the value #2c80bb (accent, primary, link, icon, rating and selected), yet
     * each is separate, so changing one leaves the others as they are.
     */
    private int accentColor = Color.parseColor("#2c80bb");
    private int primaryColor = Color.parseColor("#2c80bb");
    private int separatorColor = Color.parseColor("#e2e2e2");
    private int strokeWidth = 0;
    private String headerFontFile = "Roboto-Bold.ttf";
    private int titleTextSize = 20;
    private int bodyTextSize = 15;
    private int subtitleTextColor = Color.parseColor("#3f3f3f");
    private int linkColor = Color.parseColor("#2c80bb");
    private int placeholderColor = Color.parseColor("#aaaaaa");
    private int shadowColor = Color.BLACK;
    private int secondaryTextColor = Color.parseColor("#9b9b9b");
    private int captionTextSize = 18;
    private String semiboldFontFile = "OpenSans-Semibold.ttf";
    private int highlightColor = Color.BLUE;
    private int iconColor = Color.parseColor("#2c80bb");
    private int errorColor = Color.parseColor("#bb2c2c");
    private int alertColor = Color.parseColor("#bb2c2c");
    /**
     * The eight-digit form carries its own alpha; here it is 00, so the color is fully
     * transparent.
     */
    private int transparentColor = Color.parseColor("#00000000");
    private int titleTextColor = Color.parseColor("#000000");
    private int deleteColor = Color.parseColor("#bb2c2c");
    private int ratingColor = Color.parseColor("#2c80bb");
    private int selectedColor = Color.parseColor("#2c80bb");


    /**
     * Private so that getInstance() is the only way to obtain the theme.
     */
    private ThemeConfig() {
    }

    public final int getRatingColor() {
        return ratingColor;
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Lazy creation: the first call builds the instance, later calls return the same object.
     */
    public static ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    public final int getDividerColor() {
        return dividerColor;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getSeparatorColor() {
        return separatorColor;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final String getRegularFontFile() {
        return regularFontFile;
    }

    public final int getScreenBackgroundColor() {
        return screenBackgroundColor;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public final int getHintColor() {
        return hintColor;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }

    public final String getHeaderFontFile() {
        return headerFontFile;
    }

    public final int getTitleTextSize() {
        return titleTextSize;
    }

    public final int getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public final int getLinkColor() {
        return linkColor;
    }

    public final int getBodyTextSize() {
        return bodyTextSize;
    }

    public final int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public final int getCaptionTextSize() {
        return captionTextSize;
    }

    public final String getSemiboldFontFile() {
        return semiboldFontFile;
    }

    public final int getHighlightColor() {
        return highlightColor;
    }

    public final int getIconColor() {
        return iconColor;
    }

    public final int getErrorColor() {
        return errorColor;
    }

    public final int getAlertColor() {
        return alertColor;
    }

    public final int getTitleTextColor() {
        return titleTextColor;
    }

    public final int getTransparentColor() {
        return transparentColor;
    }

    /**
     * Returns #bb2c2c, the same value as the error and alert colors; editing this field does not
     * change the other two.
     */
    public final int getDeleteColor() {
        return deleteColor;
    }
}
