package com.dalterex.app.core.modules.skin.model;

/** Limits an AI template puts on the photo it is given. */
public class AiTplParam {
    /** Longest side in px of the uploaded photo; 0 or less means the default. */
    public int maxSideLength;
}
