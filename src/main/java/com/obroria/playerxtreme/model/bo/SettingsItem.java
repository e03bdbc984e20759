package com.obroria.playerxtreme.model.bo;

/**
 * A row of the settings list: its icon and title.
 */
public class SettingsItem
{
    private final int iconResId;
    private final String title;

    public SettingsItem (int iconResId, String title)
    {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId ()
    {
        return iconResId;
    }

    public String getTitle ()
    {
        return title;
    }
}
