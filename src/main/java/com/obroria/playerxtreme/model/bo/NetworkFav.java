/*
 * Stores one network server entry as a SugarRecord row: its URI, display name, credentials, host
 * address and a favorite flag. Helpers derive the scheme from the stored URI and the address from
 * a given Uri.
 */
package com.obroria.playerxtreme.model.bo;

import android.net.Uri;

public class NetworkFav extends com.orm.SugarRecord
{
    private String serverURI = null;
    private String serverName = "";
    private String serverUserName = "";
    private String serverPassword = "";
    private String serverIpAddress = "";
    private boolean isFavorite = false;

    public String getServerURI ()
    {
        return serverURI;
    }

    public void setServerURI (String serverURI)
    {
        this.serverURI = serverURI;
    }

    public String getServerName ()
    {
        // Only the returned string is shortened. Names over 27 characters become the first 27 plus
        // "...", so a 30-character name comes back as 30 characters, while the stored name stays
        // whole.
        if(serverName.length() > 27) return serverName.substring(0,27) + "...";
        return serverName;
    }

    public void setServerName (String serverName)
    {
        this.serverName = serverName;
    }

    public String getServerUserName ()
    {
        return serverUserName;
    }

    public void setServerUserName (String serverUserName)
    {
        this.serverUserName = serverUserName;
    }

    public String getServerPassword ()
    {
        return serverPassword;
    }

    public void setServerPassword (String serverPassword)
    {
        this.serverPassword = serverPassword;
    }

    public String getServerScheme()
    {
        // The stored URI is parsed on each call, so the scheme always reflects the latest
        // setServerURI.
        Uri uri = Uri.parse(getServerURI());
        return uri.getScheme();
    }

    public boolean isFavorite ()
    {
        return isFavorite;
    }

    public void setFavorite (boolean favorite)
    {
        isFavorite = favorite;
    }

    public String getServerIpAddress ()
    {
        return serverIpAddress;
    }

    public void setServerIpAddress (String serverIpAddress)
    {
        this.serverIpAddress = serverIpAddress;
    }

    public void setServerIpAddress (Uri uri)
    {
        if(uri != null && !(uri.toString()).isEmpty())
        {
            String uriString = uri.toString();
            if(uriString.contains("["))
            {
                this.serverIpAddress = uriString.substring(uriString.indexOf("[") + 1, uriString.indexOf("]"));
            }
            else if(uriString.contains("http://"))
            {
                this.serverIpAddress = Uri.parse(uriString.substring(uriString.indexOf("http://"))).getHost();
            }
        }
    }
}
