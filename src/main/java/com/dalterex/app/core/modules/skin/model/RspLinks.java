/*
 * Reads the server-provided links from SettingsStore and looks one up by type. getLinkByType
 * parses the stored JSON on each call, while getSDCardLink searches an RspLinks the caller already
 * built. Both go through find, which returns the first link of the wanted type.
 */
package com.dalterex.app.core.modules.skin.model;

import com.dalterex.app.core.fw.db.SettingsStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The links the server hands the app (help pages, promotions, the SD-card guide...), kept as JSON
 * in SettingsStore "app_res_links_tagstring": {"links":[{"type":9,"url":..,"title":..,"content":..,"cover":..}]}.
 */
public class RspLinks implements Serializable {
    public static final String STORE_KEY = "app_res_links_tagstring";
    /** Link type of the SD-card help page. */
    public static final int TYPE_SDCARD = 5;

    public List<Link> links = new ArrayList<>();

    public static class Link implements Serializable {
        public int type;
        public String url;
        public String title;
        public String content;
        public String cover;
    }

    /** The stored link of this type, or null. */
    public static Link getLinkByType(int type) {
        return find(load(), type);
    }

    public static Link getSDCardLink(RspLinks links) {
        return find(links, TYPE_SDCARD);
    }

    /**
     * A null holder, list or entry gives no match rather than an exception; when types repeat, the
     * earliest link in list order wins.
     */
    private static Link find(RspLinks links, int type) {
        if (links == null || links.links == null) return null;
        for (Link l : links.links) {
            if (l != null && l.type == type) return l;
        }
        return null;
    }

    private static RspLinks load() {
        // The stored text is parsed afresh on every call and nothing is cached, so a newly stored
        // value is seen at once.
        String json = (String) SettingsStore.get(STORE_KEY, "");
        RspLinks r = new RspLinks();
        try {
            JSONArray arr = new JSONObject(json).optJSONArray("links");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Link l = new Link();
                l.type = o.optInt("type");
                l.url = o.optString("url", null);
                l.title = o.optString("title", null);
                l.content = o.optString("content", null);
                l.cover = o.optString("cover", null);
                r.links.add(l);
            }
        } catch (Exception e) {
            // If the stored text is not a JSON object or an entry fails to parse, the links
            // already read are returned, which may be none.
            return r;
        }
        return r;
    }
}
