package com.dalterex.app.core.modules.skin.db;

import com.dalterex.app.core.modules.skin.model.AiTemplateInfoGroup;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The account server's AI template and task API; the last template list fetched is kept.
 */
public class AiResultNao {
    public static final String AI_TEMPLATES = "ai/templates";
    public static final String AI_TASK_SUBMIT = "ai/task/submit";
    public static final String AI_TASK_QUERY = "ai/task/query";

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
                g.title = o.optString("title", null);
                list.add(g);
            }
            templates = list;
        } catch (Exception ignored) {
        }
        return templates;
    }

    /**
     * Submits the photo (width x height px) to the template (ai/task/submit: {tplId, name, width, height, content in
     * base64}); the task's id, or null when the server refused it or did not answer.
     */
    public String submitAiTask(String tplId, String path, int width, int height) {
        try {
            final File photo = new File(path);
            final JSONObject body = new JSONObject().put("tplId", tplId).put("name", photo.getName())
                    .put("width", width).put("height", height)
                    .put("content", Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP));
            final JSONObject rsp = new JSONObject(HttpRequest.post(UrlConstants.APPGW_HOST, AI_TASK_SUBMIT, body));
            final JSONObject data = rsp.optJSONObject("data");
            return rsp.optInt("code", -1) != 0 || data == null ? null : data.optString("taskId", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The task's state (ai/task/query: {taskId}): status 0 queued (lineupNum ahead), 1 processing (startTime,
     * expectDuration s), 2 done, 3 failed; null when the server did not answer.
     */
    public JSONObject queryAiTask(String taskId) {
        try {
            final JSONObject rsp = new JSONObject(HttpRequest.post(UrlConstants.APPGW_HOST, AI_TASK_QUERY,
                    new JSONObject().put("taskId", taskId)));
            return rsp.optInt("code", -1) != 0 ? null : rsp.optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }
}
