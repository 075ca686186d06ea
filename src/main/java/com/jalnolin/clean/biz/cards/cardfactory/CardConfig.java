/*
 * Holds the CMS card lists from the config under the CARDS key, keeping only the "datas" object,
 * and returns one list's JSON array by key; a single lazily created instance is shared.
 */
package com.jalnolin.clean.biz.cards.cardfactory;

import org.json.JSONArray;
import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

/**
 * The CMS card lists: {"datas": {"<list key>": [card, ...]}}. Built-in default: no cards.
 */
public class CardConfig extends BaseConfigControl {
    private static CardConfig instance;
    private JSONObject lists;

    public static synchronized CardConfig getInstance() {
        if (instance == null) {
            instance = new CardConfig();
        }
        return instance;
    }

    private CardConfig() {
        super(ConfigKeys.CARDS, true);
    }

    @Override
    protected JsonConfig parseConfig(String json, int source, boolean update) {
        // Starts empty, so input that fails to parse or has no "datas" object leaves lists as an
        // empty object rather than null; null is returned instead of a JsonConfig.
        JSONObject parsed = new JSONObject();
        try {
            JSONObject datas = new JSONObject(json).optJSONObject("datas");
            if (datas != null) {
                parsed = datas;
            }
        } catch (Exception e) {
            onParseError(e);
        }
        lists = parsed;
        return null;
    }

    @Override
    protected String getDefaultConfig() {
        return "{}";
    }

    /** The cards of one list, or null when the config has none. */
    public synchronized JSONArray getCardList(String listKey) {
        // lists is set only by parseConfig, so getConfig() is called first while it is still null.
        if (lists == null) {
            getConfig();
        }
        return lists == null ? null : lists.optJSONArray(listKey);
    }
}
