/*
 * Sends one JSON POST per HttpRequest and returns the body text. The listener list, the bound
 * network and the cookie are static, so they are shared by every request. post first tries the
 * network set with setDefaultNetwork and falls back to an unbound connection only when nothing was
 * sent yet. execute calls listeners in a fixed order: onRequestCreate before the body is written,
 * then onResponseCode, then onResponseBody. Each listener learns which of its hosts matched and
 * the URL rest after that host.
 */
package http;

import android.net.Network;

import listener.HttpRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One HTTP request to the app's server: JSON body out, JSON text back. The listeners added with
 * addHttpRequestListener see each request whose URL starts with one of their hosts (headers may be added in
 * onRequestCreate). The session cookie set by setCookie goes with every request.
 */
public class HttpRequest {
    private static final List<HttpRequestListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Network defaultNetwork;
    private static volatile String cookie;

    private final String url;
    private final HttpURLConnection connection;
    /**
     * Set once the output stream opens; from then on the server may have received the request.
     */
    private boolean connected;

    public HttpRequest(String url) throws java.io.IOException {
        this(url, defaultNetwork);
    }

    private HttpRequest(String url, Network network) throws java.io.IOException {
        this.url = url;
        HttpURLConnection conn = null;
        if (network != null) {
            try {
                conn = (HttpURLConnection) network.openConnection(new URL(url));
            } catch (Exception ignored) {
            }
        }
        if (conn == null) {
            conn = (HttpURLConnection) new URL(url).openConnection();
        }
        connection = conn;
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        // The cookie is read here, so setCookie affects only requests built afterwards.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    public static void addHttpRequestListener(HttpRequestListener listener) {
        listeners.add(listener);
    }

    public static void setDefaultNetwork(Network network) {
        defaultNetwork = network;
    }

    public static void setCookie(String value) {
        cookie = value;
    }

    public void addHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * POSTs the JSON to host + api and returns the response body, or null when the request failed.
     */
    public static String post(String host, String api, JSONObject body) {
        // One read of the volatile field, so the check and the connection use the same network.
        final Network network = defaultNetwork;
        if (network != null) {
            HttpRequest request = null;
            try {
                request = new HttpRequest(host + api, network);
                return request.execute(body);
            } catch (Throwable e) {
                // A failure before the body stream opened, such as binding or connecting, falls
                // through to one unbound retry; after that, null is returned so the POST is never
                // sent twice.
                if (request != null && request.connected) {
                    // the server may have the request already: it is not sent again
                    return null;
                }
                // the network cannot be bound here: the request goes the default way
            }
        }
        try {
            return new HttpRequest(host + api, null).execute(body);
        } catch (Exception e) {
            return null;
        }
    }

    private String execute(JSONObject body) throws java.io.IOException {
        final String service = url.substring(url.lastIndexOf('/') + 1);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Listener headers must be added here, because request properties cannot change once the
        // output stream connects.
        for (HttpRequestListener l : listeners) {
            final int index = indexOf(l);
            if (index >= 0) {
                l.onRequestCreate(this, index, url.substring(l.urlStrList.get(index).length()), service);
            }
        }
        try (OutputStream os = connection.getOutputStream()) {
            connected = true;
            os.write((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
        }
        final int code = connection.getResponseCode();
        for (HttpRequestListener l : listeners) {
            final int index = indexOf(l);
            if (index >= 0) {
                l.onResponseCode(this, index, url.substring(l.urlStrList.get(index).length()), service, code, connection);
            }
        }
        // Codes of 400 and above are read from the error stream, which may be null; then the body
        // is empty.
        final InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (in != null) {
                final byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // Listeners see the body of error answers too, but callers get text only for 200; even 201
        // returns null.
        final String text = out.toString("UTF-8");
        for (HttpRequestListener l : listeners) {
            final int index = indexOf(l);
            if (index >= 0) {
                l.onResponseBody(index, url.substring(l.urlStrList.get(index).length()), service, text);
            }
        }
        return code == 200 ? text : null;
    }

    private int indexOf(HttpRequestListener l) {
        // The first non-empty host that prefixes the URL wins; -1 means this listener skips the
        // request.
        for (int i = 0; i < l.urlStrList.size(); i++) {
            final String host = l.urlStrList.get(i);
            if (host != null && !host.isEmpty() && url.startsWith(host)) {
                return i;
            }
        }
        return -1;
    }
}
