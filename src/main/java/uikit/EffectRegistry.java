package uikit;

import com.dalterex.base.fw.gpstpl.TplScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import templatemodel.EffectItem;

/** The template effects by key, their groups, and which of them a scope allows. */
public final class EffectRegistry {
    private static final List<String> BLACKBOX = Arrays.asList("blackbox", "gsensor");
    private static final List<String> COLOR = Arrays.asList("color", "night");
    private static final List<String> SKIN = Arrays.asList("skin", "dashboard");

    private EffectRegistry() {
    }

    /** key -> false for an effect the scope may not turn on; a missing key is allowed. */
    public static Map<String, Boolean> getEnabledMap(TplScope scope) {
        return scope.enabledMap;
    }

    public static List<String> getBlackboxEffects() {
        return BLACKBOX;
    }

    public static List<String> getColorEffects() {
        return COLOR;
    }

    public static List<String> getSkinEffects() {
        return SKIN;
    }

    /** The effects named in config (comma-separated keys); one item per key and scope, so its state is kept. */
    public static List<EffectItem> getEffects(TplScope scope, String config) {
        List<EffectItem> items = new ArrayList<>();
        if (config == null) {
            return items;
        }
        for (String key : config.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            EffectItem item = scope.effects.get(key);
            if (item == null) {
                item = new EffectItem(key, "tpl_effect_" + key, null, true);
                scope.effects.put(key, item);
            }
            items.add(item);
        }
        return items;
    }
}
