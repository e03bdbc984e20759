package com.obroria.playerxtreme.model.bo;

/**
 * A login for a network server, kept in memory by LoginManager. A domain is written into the user
 * name after a semicolon ("bob;CORP").
 */
public class Credentials
{
    private String username = null;
    private String password = null;
    private boolean saved = false;
    private boolean rememberEnabled = false;
    private boolean verified = false;

    public Credentials ()
    {
    }

    public Credentials (NetworkFav networkFav)
    {
        username = networkFav.getServerUserName();
        password = networkFav.getServerPassword();
    }

    public String getUsername ()
    {
        return username;
    }

    public void setUsername (String username)
    {
        this.username = username;
    }

    public String getPassword ()
    {
        return password;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    /**
     * The part of the user name after its semicolon, or null when it names no domain.
     */
    public String getDomain ()
    {
        int separator = username == null ? -1 : username.indexOf(';');
        return separator == -1 ? null : username.substring(separator + 1);
    }

    public boolean isSaved ()
    {
        return saved;
    }

    public void setSaved (boolean saved)
    {
        this.saved = saved;
    }

    public boolean isRememberEnabled ()
    {
        return rememberEnabled;
    }

    public void setRememberEnabled (boolean rememberEnabled)
    {
        this.rememberEnabled = rememberEnabled;
    }

    public void setVerified (boolean verified)
    {
        this.verified = verified;
    }
}
