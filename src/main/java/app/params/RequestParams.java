/*
 * Holds one named request parameter: a key, a description, optional arrays of values and extra
 * values, and note, hint and label text that callers set directly.
 */
package app.params;

public class RequestParams {
    public String key;
    public String description = "";
    public String[] values;
    public String[] extraValues;
    public String note = "";
    public String hint;
    public String label;
    /**
     * extraValues refers to the same array as values, so an element changed through one is seen
     * through the other.
     */
    public RequestParams(String key, String description, String[] values) {
        this.key = key;
        this.description = description;
        this.values = values;
        this.extraValues = values;
    }

    public RequestParams(String key, String description, String[] values, String[] extraValues) {
        this.key = key;
        this.description = description;
        this.values = values;
        this.extraValues = extraValues;
    }

    public RequestParams(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public RequestParams(String key) {
        this.key = key;
    }
}
