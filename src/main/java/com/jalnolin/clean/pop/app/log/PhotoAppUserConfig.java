package com.jalnolin.clean.pop.app.log;

import org.json.JSONObject;

import controlfile.ConfigSection;

/**
 * New- or old-user part of the photo-app scene config; "enable" 1 turns the photo-app log on.
 */
public class PhotoAppUserConfig extends ConfigSection {
    public int enable;

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        enable = jsonObject.optInt("enable", 0);
    }
}
