package com.obroria.playerxtreme.model.bo;

/**
 * An entry of the navigation drawer. An icon id of -1 means no icon.
 */
public class NavItem
{
    private final int iconResId;
    private final String title;

    public NavItem (int iconResId, String title)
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
