package com.dalterex.app.core.modules.skin.model;

/**
 * An AI overlay template group offered by the server (code names its kind, e.g. "dashboard...").
 */
public class AiTemplateInfoGroup implements java.io.Serializable {
    public String code;
    public String name;
    public String title;
}
