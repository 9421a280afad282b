package apifourcmd;

import java.util.Map;

/** Builds a message of command protocol 4 (CTP): the topic and its parameters, "TOPIC?k=v&k=v". */
public final class ParamBuilder {
    private ParamBuilder() {
    }

    public static String build(String topic, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(topic);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
