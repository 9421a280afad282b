package com.dalterex.app.core.modules.msger.model;

/**
 * A feedback message: type and catalog (1 = contact us), the phone id, how to answer (contactType: the
 * checked radio's id, 0 none; contact) and the text.
 */
public class Feedback {
    public int type;
    public int catalog;
    public String imei;
    public int contactType;
    public String contact;
    public String content;
}
