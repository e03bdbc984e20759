package com.obroria.playerxtreme.model.bo;

/**
 * A subtitle encoding option: the encoding's name is the key, its charset the value.
 */
public class KeyValueItem extends KeyValueOption
{
    public void setEncodingType (String encodingType)
    {
        setKey(encodingType);
    }

    public void setEncodingValue (String encodingValue)
    {
        setValue(encodingValue);
    }
}
