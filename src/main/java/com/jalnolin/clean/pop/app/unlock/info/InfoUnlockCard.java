package com.jalnolin.clean.pop.app.unlock.info;

/**
 * Texts and icon of an unlock card.
 */
public class InfoUnlockCard {
    public int iconId;
    public String title;
    public String msg;
    public String result;
    public String btn;
}
