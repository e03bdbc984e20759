package com.obroria.playerxtreme.model.bo;

/**
 * The two colours of a player theme gradient, as colour strings such as "#RRGGBB".
 */
public class ShapeColor
{
    private String startColor;
    private String endColor;

    public String getStartColor ()
    {
        return startColor;
    }

    public void setStartColor (String startColor)
    {
        this.startColor = startColor;
    }

    public String getEndColor ()
    {
        return endColor;
    }

    public void setEndColor (String endColor)
    {
        this.endColor = endColor;
    }
}
