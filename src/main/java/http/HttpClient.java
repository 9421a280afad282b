package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads files, or byte ranges of them, from the dash-cam's HTTP server.
 */
public class HttpClient {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Returns up to len bytes of the file at url starting at seek (len < 0: to the end), or null
     * when the request fails. With useRange the bytes are asked for with a Range header; a server
     * that answers 200 instead, or useRange false, has the first seek bytes skipped here.
     */
    public byte[] readBytes(String url, boolean useRange, long seek, int len) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (useRange) {
                conn.setRequestProperty("Range", "bytes=" + seek + "-" + (len < 0 ? "" : String.valueOf(seek + len - 1)));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return null;
            }
            InputStream in = conn.getInputStream();
            if (code == HttpURLConnection.HTTP_OK && seek > 0) {
                long skipped = 0;
                while (skipped < seek) {
                    long n = in.skip(seek - skipped);
                    if (n <= 0) {
                        if (in.read() < 0) {
                            return new byte[0];
                        }
                        n = 1;
                    }
                    skipped += n;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? len : 8192);
            byte[] buf = new byte[8192];
            int n;
            while ((len < 0 || out.size() < len)
                    && (n = in.read(buf, 0, len < 0 ? buf.length : Math.min(buf.length, len - out.size()))) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
