package C8;

import common.FileExtUtils;

/**
 * URL helpers of the loopback caching proxy (app.proxy).
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * The name a URL is cached under: its file name without the query, lower case. It is the key
     * the proxy's requests look entries up with (FileExtUtils.toCacheKey), so both agree.
     */
    public static String toFileName(String url) {
        return FileExtUtils.toCacheKey(url);
    }
}
