package listener;

import http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Watches the HTTP requests whose URL starts with one of the given hosts; index is the matching host's
 * position, url the path below it, serviceName the path's last part.
 */
public abstract class HttpRequestListener {
    public final List<String> urlStrList;

    public HttpRequestListener(List<String> urlStrList) {
        this.urlStrList = urlStrList;
    }

    public abstract void onRequestCreate(HttpRequest request, int index, String url, String serviceName);

    public abstract void onResponseCode(HttpRequest request, int index, String url, String serviceName, int code, HttpURLConnection connection);

    public abstract void onResponseBody(int index, String url, String serviceName, String body);
}
