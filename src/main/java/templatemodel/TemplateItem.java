package templatemodel;

import java.util.Locale;
import java.util.Map;

/**
 * A data template. type 1 is ready to apply, type 2 is online and must be downloaded first (progress -1 while no
 * download runs). tag is "new", "vip" or empty.
 */
public class TemplateItem {
    public String id;
    public int type;
    public String tag;
    /** Name per language code, "en" is the fallback. */
    public Map<String, String> names;
    public String thumbUrl;
    public String downloadUrl;
    public int progress = -1;
    /** Comma-separated effect keys. */
    public String effectConfig;

    public String getName(Map<String, String> names) {
        if (names == null || names.isEmpty()) {
            return id;
        }
        String name = names.get(Locale.getDefault().getLanguage());
        return name != null ? name : names.containsKey("en") ? names.get("en") : names.values().iterator().next();
    }

    public String getEffectConfig() {
        return effectConfig;
    }
}
