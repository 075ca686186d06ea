package com.jalnolin.clean.ui.popup;

/** Messages of the cloud drive (PCS) for the signed-in account. */
public class PcsMessageHelper {

    /**
     * Whether the cloud drive has an unread message. Its message service cannot be reached from
     * this build (no cloud sign-in), so there never is one.
     */
    public static boolean hasNewMessage() {
        return false;
    }
}
