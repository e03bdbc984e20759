package com.obroria.playerxtreme;

/**
 * State of the running app that is not stored: the subtitle service's login token.
 */
public final class Session
{
    public static String token = null;
}
