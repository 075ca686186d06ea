package com.jalnolin.clean.pop.app.log;

/**
 * Constants of the logger landing-page notification.
 */
public class LogConstants {
    /** The notification style the landing-page scene uses ("02" draws the app-summary layout). */
    public static String NOTIFICATION_STYLE = "02";
}
