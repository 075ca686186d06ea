/*
 * Builds card models from the lists CardConfig holds and gives each card type/style pair a
 * renderer whose view type adapters hand back to find it. Each list key is parsed once and cached
 * until load is called again, and getCards filters out marked cards on every read. Renderers are
 * made on demand and kept, their index in renderers giving the view type. All public methods
 * synchronize on the single instance that guards the shared collections.
 */
package com.jalnolin.clean.biz.cards.cardfactory;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import controlfile.CardRenderer;
import controlfile.CmsCardData;
import controlfile.FunctionCard;
import controlfile.FunctionCardRenderer;
import controlfile.InfoCard;
import controlfile.LockCard;
import controlfile.PermissionCard;
import controlfile.PermissionCardRenderer;
import controlfile.RateCardRenderer;
import controlfile.RecommendCard;
import controlfile.RecommendCardRenderer;
import controlfile.ShareCard;
import controlfile.ShareCardRenderer;
import controlfile.UnlockCardRenderer;

/**
 * Turns the CMS card lists (from CardConfig) into card models and gives each card type/style its
 * renderer. View types handed to adapters index the renderers made here.
 */
public class CardFactory {
    private static final int VIEW_TYPE_BASE = 10000;
    private static CardFactory instance;

    /**
     * Parsed cards per list key; a key present with an empty list means the list was loaded and
     * had no usable cards.
     */
    private final Map<String, List<CmsCardData>> lists = new HashMap<>();
    private final List<CardRenderer> renderers = new ArrayList<>();
    private final Map<String, Integer> viewTypes = new HashMap<>();
    /**
     * Card ids and card types mixed in one set, held only in memory.
     */
    private final Set<String> markedCards = new HashSet<>();

    public static synchronized CardFactory getInstance() {
        if (instance == null) {
            instance = new CardFactory();
        }
        return instance;
    }

    /** Reads the list again from the card config. */
    public synchronized List<CmsCardData> load(String listKey) {
        List<CmsCardData> cards = parse(listKey, CardConfig.getInstance().getCardList(listKey));
        lists.put(listKey, cards);
        return cards;
    }

    /** Makes the list ready once; later calls keep what was loaded. */
    public synchronized void preload(String listKey) {
        // containsKey rather than a null check, so a list that loaded empty is not parsed again on
        // every call.
        if (!lists.containsKey(listKey)) {
            load(listKey);
        }
    }

    /** The cards of a list, without those marked as used. */
    public synchronized List<CmsCardData> getCards(String listKey) {
        preload(listKey);
        List<CmsCardData> result = new ArrayList<>();
        // lists.get cannot be null here because preload has just stored the key; a fresh list is
        // returned, so callers may change it without touching the cache.
        for (CmsCardData card : lists.get(listKey)) {
            if (!markedCards.contains(card.getCardId()) && !markedCards.contains(card.getType())) {
                result.add(card);
            }
        }
        return result;
    }

    /** A card (by id or type) the user has acted on is not offered again in this run. */
    public synchronized void markCard(String cardIdOrType) {
        if (!TextUtils.isEmpty(cardIdOrType)) {
            markedCards.add(cardIdOrType);
        }
    }

    /**
     * The view type of a card (from VIEW_TYPE_BASE up, apart from the view types of the lists' own
     * rows), or -1000 when no renderer draws it.
     */
    public synchronized int getViewType(CmsCardData card) {
        // Cards with the same type and style share one renderer and view type; two "share" cards
        // of one style both get the type first given to that pair.
        String key = card.getType() + "/" + card.getStyle();
        Integer type = viewTypes.get(key);
        if (type != null) {
            return type;
        }
        CardRenderer renderer = createRenderer(card.getType(), card.getStyle());
        // An unknown type is not cached, so each call for it tries createRenderer again and again
        // gets -1000.
        if (renderer == null) {
            return -1000;
        }
        renderers.add(renderer);
        // The new renderer sits at index size - 1: the first pair seen gets 10000, the second
        // 10001, and getRenderer(10001) subtracts 10000 to find index 1 again.
        viewTypes.put(key, VIEW_TYPE_BASE + renderers.size() - 1);
        return VIEW_TYPE_BASE + renderers.size() - 1;
    }

    public synchronized CardRenderer getRenderer(int viewType) {
        // Any view type outside the range handed out, -1000 included, gives a negative or too
        // large index and so null.
        int index = viewType - VIEW_TYPE_BASE;
        return index >= 0 && index < renderers.size() ? renderers.get(index) : null;
    }

    private static CardRenderer createRenderer(String type, String style) {
        if (type == null) {
            return null;
        }
        switch (type) {
            // Function and info cards are drawn by the same renderer class, each with its own
            // style.
            case "function":
            case "info":
                return new FunctionCardRenderer(style);
            case "permission":
                return new PermissionCardRenderer(style);
            case "rate":
                return new RateCardRenderer(style);
            case "recommend":
                return new RecommendCardRenderer(style);
            case "share":
                return new ShareCardRenderer(style);
            case "adunlock":
                return new UnlockCardRenderer(style);
            default:
                return null;
        }
    }

    private static CmsCardData createCard(String listKey, JSONObject json) {
        switch (json.optString("type")) {
            case "function":
                return new FunctionCard(listKey, json);
            case "info":
                return new InfoCard(listKey, json);
            case "permission":
                return new PermissionCard(listKey, json);
            // A rate card is modelled as a FunctionCard, so parse also drops it when isEnabled is
            // false.
            case "rate":
                return new FunctionCard(listKey, json);
            case "recommend":
                return new RecommendCard(listKey, json);
            case "share":
                return new ShareCard(listKey, json);
            case "adunlock":
                return new LockCard(listKey, json);
            default:
                return null;
        }
    }

    /**
     * A missing list gives an empty list; entries that are not objects, of unknown type, not
     * parsed, not visible to the user, or disabled function cards are skipped.
     */
    private static List<CmsCardData> parse(String listKey, JSONArray array) {
        List<CmsCardData> cards = new ArrayList<>();
        if (array == null) {
            return cards;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CmsCardData card = createCard(listKey, json);
            if (card != null && card.isParsed() && card.isUserVisible()
                    && !(card instanceof FunctionCard && !((FunctionCard) card).isEnabled())) {
                cards.add(card);
            }
        }
        // Ascending by seq; Collections.sort is stable, so cards with equal seq keep their order
        // in the config.
        Collections.sort(cards, (a, b) -> a.getSeq() - b.getSeq());
        return cards;
    }
}
