package com.dalterex.app.core.modules.skin.db;

import com.dalterex.app.core.modules.skin.model.AiTemplateInfoGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The account server's AI template API; the last list fetched is kept.
 */
public class AiResultNao {
    public static final String AI_TEMPLATES = "ai/templates";

    private volatile List<AiTemplateInfoGroup> templates = new ArrayList<>();

    // 查询AI模板列表；失败时返回上次的结果
    public List<AiTemplateInfoGroup> queryAiTemplateList() {
        final String text = HttpRequest.post(UrlConstants.APPGW_HOST, AI_TEMPLATES, new JSONObject());
        if (text == null) {
            return templates;
        }
        try {
            final JSONArray arr = new JSONObject(text).optJSONArray("data");
            final List<AiTemplateInfoGroup> list = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                final JSONObject o = arr.getJSONObject(i);
                final AiTemplateInfoGroup g = new AiTemplateInfoGroup();
                g.code = o.optString("code", null);
                g.name = o.optString("name", null);
                list.add(g);
            }
            templates = list;
        } catch (Exception ignored) {
        }
        return templates;
    }
}
