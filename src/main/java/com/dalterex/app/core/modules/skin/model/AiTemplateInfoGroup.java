package com.dalterex.app.core.modules.skin.model;

/**
 * An AI overlay template group offered by the server (code names its kind, e.g. "dashboard...").
 */
public class AiTemplateInfoGroup {
    public String code;
    public String name;
}
