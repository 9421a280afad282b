package com.dalterex.app.core.modules.skin.model;

import java.io.Serializable;

/** One AI template a caller picked (by its id), with its parameters. */
public class AiTemplateInfo implements Serializable {
    public String id;
    public String name;
    public int maxSideLength;

    public AiTplParam createTplParam() {
        AiTplParam param = new AiTplParam();
        param.maxSideLength = maxSideLength;
        return param;
    }
}
