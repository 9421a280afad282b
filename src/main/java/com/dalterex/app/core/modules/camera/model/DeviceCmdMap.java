package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Device-specific command names, keyed by AbsApi name (values are app.params.RequestParams). */
public class DeviceCmdMap implements Serializable {
    public final Map<String, Object> commands = new HashMap<>();

    public Map<String, Object> getCommands() {
        return commands;
    }
}
