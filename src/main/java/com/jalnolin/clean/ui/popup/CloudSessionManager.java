package com.jalnolin.clean.ui.popup;

/**
 * The current net-disk (PCS) session: the token a sign-in stored, its kind (1 web sign-in,
 * 2 temporary sign-in) and the sign-in dialog that is open. Without a token nobody is signed in.
 */
public class CloudSessionManager {
    private static CloudSessionManager instance;

    private String token;
    private int loginType;
    private WebLoginDialog activeDialog;

    public static synchronized CloudSessionManager getInstance() {
        if (instance == null) {
            instance = new CloudSessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The net-disk root of the signed-in user. */
    public String getRootPath() {
        return "pcs://";
    }

    /** What tells the signed-in user apart: the session token (null when signed out). */
    public Object getUserInfo() {
        return token;
    }

    public WebLoginDialog getActiveDialog() {
        return activeDialog;
    }

    public void setActiveDialog(WebLoginDialog dialog) {
        this.activeDialog = dialog;
    }
}
