/*
 * Appends each param to the URL as key=value with the value URL-encoded, does a GET with a 3 s
 * connect and 5 s read timeout, and reads the whole body as UTF-8. Any IOException, including an
 * error status that makes getInputStream throw, returns null, and an opened connection is
 * disconnected in every case.
 */
package devicelink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A plain GET to a camera (params become the query); the body, or null when it fails. */
public final class HttpHelper {
    private HttpHelper() {
    }

    public static String request(String url, Map<String, String> params) {
        StringBuilder u = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as the text "null" because of String.valueOf.
                u.append(sep).append(e.getKey()).append('=').append(encode(String.valueOf(e.getValue())));
                sep = '&';
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(u.toString()).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes spaces as '+' and a literal '+' as %2B, so the replace only
            // touches spaces: "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(ex);
        }
    }
}
