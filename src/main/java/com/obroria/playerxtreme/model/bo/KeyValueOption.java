package com.obroria.playerxtreme.model.bo;

/**
 * One entry of an option list: the key is shown, the value is what gets saved or applied. Type 2
 * marks a selectable entry (such as an audio track), which the list shows with the wave icon.
 */
public class KeyValueOption implements java.io.Serializable
{
    private String key = "";
    private String value = "";
    private int type = 0;

    public String getKey ()
    {
        return key;
    }

    public void setKey (String key)
    {
        this.key = key;
    }

    public String getValue ()
    {
        return value;
    }

    public void setValue (String value)
    {
        this.value = value;
    }

    public void setSelectable ()
    {
        type = 2;
    }

    public int getType ()
    {
        return type;
    }
}
