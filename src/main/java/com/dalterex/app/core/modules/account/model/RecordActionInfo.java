package com.dalterex.app.core.modules.account.model;

import com.dalterex.app.core.fw.db.SettingsStore;

/** Counts how often the user uses a function (kept in the settings store). */
public final class RecordActionInfo {
    private RecordActionInfo() {
    }

    /** The GPS assistant started a recording. */
    public static void collectGPSFunc() {
        String key = "record_action_gps_func_tagint";
        SettingsStore.put(key, ((Number) SettingsStore.get(key, 0)).intValue() + 1);
    }
}
