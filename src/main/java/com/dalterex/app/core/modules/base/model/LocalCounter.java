package com.dalterex.app.core.modules.base.model;

import com.dalterex.app.core.fw.db.SettingsStore;

/**
 * A counter kept on the phone per id (1: activity dialog showings): how often something happened for
 * which config version.
 */
public class LocalCounter {
    public final int id;
    public int version;
    public int count;

    public LocalCounter(int id) {
        this.id = id;
    }

    public static LocalCounter getLocalCounter(int id) {
        final LocalCounter c = new LocalCounter(id);
        c.version = (Integer) SettingsStore.get("local_counter_version_" + id + "_tagint", 0);
        c.count = (Integer) SettingsStore.get("local_counter_count_" + id + "_tagint", 0);
        return c;
    }

    // 次数加一并保存
    public static void plusAndSave(LocalCounter c) {
        c.count++;
        SettingsStore.put("local_counter_version_" + c.id + "_tagint", c.version);
        SettingsStore.put("local_counter_count_" + c.id + "_tagint", c.count);
    }
}
