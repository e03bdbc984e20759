package com.obroria.devcontact;

/**
 *
 * Environment specific configuration here.
 */
public class DCServerSettings {
    public static String baseUrl = "http://www.support-service.example/server/";
    public static String stagingBaseUrl = "http://www.support-service.example/staging/server/";

    // The system property "dc.baseUrl" points the SDK at another server, e.g. the stand-in of
    // stubs/supportserver.
    public static String activeBaseUrl = System.getProperty("dc.baseUrl", baseUrl);

    public static String getFaqsPath = "Faqs/getFaqs";
    public static String updateFeedbackPath = "faqs/updateDeviceFeedback";
    public static String saveRatingPath = "issues/saveUserRating";

    public static String registerDevicePath = "Device/registerDevice";
    public static String updateInstallationPath = "Device/updateInstallationInfo";

    public static String registerGcmPath = "Device/registerGcm";

    public static String uploadImagePath = "issues/uploadImage" ;

    public static String createIssuePath = "issues/create";

    public static String updateLastSeenPath = "Device/updateLastSeenStatus";

    public static String hostAddress = "203.0.113.10:8888";
    public static String altHostAddress = "203.0.113.10:9999";
    // The system property "dc.wampHost" (host:port) points the live conversation at another
    // server, e.g. the stand-in's WAMP relay of stubs/supportserver.
    public static String backupHostAddress = System.getProperty("dc.wampHost", "203.0.113.10:9999");

}
