package templatemodel;

/** One data effect of a template (speed, time, position...), switched on and off by the user. */
public class EffectItem {
    public String key;
    /** Device string key of the label. */
    public String label;
    public String iconUrl;
    public boolean enabled;

    public EffectItem(String key, String label, String iconUrl, boolean enabled) {
        this.key = key;
        this.label = label;
        this.iconUrl = iconUrl;
        this.enabled = enabled;
    }
}
