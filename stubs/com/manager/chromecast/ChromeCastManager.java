// Stand-in for the Chromecast session manager (Google Cast SDK is not served): no cast device is ever connected.
package com.manager.chromecast;

public class ChromeCastManager {
    private static ChromeCastManager instance;

    public static synchronized ChromeCastManager getInstance() {
        if (instance == null) {
            instance = new ChromeCastManager();
        }
        return instance;
    }

    /** Ends the cast session, if any (there never is one). */
    public void disconnect() {
    }
}
