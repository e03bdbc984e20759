/*
 * Shared static settings: a network name and three credential fields left as placeholder text.
 */
package com.obroria.devcontact;

/**
 *
 * System constants
 */
public class DCConstants {
    public static String networkName = "network";

    public static String appId = "Your App ID Here";
    public static String appKey = "Your App Key";
    public static String senderId = "Your Sender Id";

}
