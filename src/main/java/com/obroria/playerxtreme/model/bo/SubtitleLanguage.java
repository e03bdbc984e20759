package com.obroria.playerxtreme.model.bo;

/**
 * A subtitle language option: the language name is the key, its id ("eng") the value, as saved in
 * the "English,eng" form.
 */
public class SubtitleLanguage extends KeyValueOption
{
    public void setLanguageId (String languageId)
    {
        setValue(languageId);
    }

    public void setLanguageName (String languageName)
    {
        setKey(languageName);
    }
}
