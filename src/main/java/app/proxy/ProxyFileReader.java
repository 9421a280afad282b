/*
 * Serves a byte range of one cached file to a proxy client through a ReadCallback. read picks the
 * local cache file or the remote URL from the ProxyCacheFile's completeness and cached length.
 * Either path first hands onHead a response head built by head, then streams the body in 32 KB
 * chunks to onData until the range ends or isStop returns true. The remote path also hands each
 * chunk to cacheFile.write at its absolute offset and stores the total size it learned.
 */
package app.proxy;

import common.LogUtils;
import utils.IoUtils;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Serves a byte range of one cached file to a proxy request: from the cache file when the bytes
 * are there, otherwise from the remote URL (with a Range request), writing what it fetches into
 * the cache file when it continues the cached part.
 */
public class ProxyFileReader {
    public interface ReadCallback {
        void onHead(long current, String head);

        void onData(byte[] data, int length);

        boolean isStop();

        boolean isKeepAlive();

        boolean isRange();
    }

    private final ProxyCacheFile cacheFile;

    public ProxyFileReader(ProxyCacheFile cacheFile) {
        this.cacheFile = cacheFile;
    }

    /** Sends bytes start..end (inclusive; end < 0 means to the end of the file). */
    public void read(long start, long end, ReadCallback callback) throws Exception {
        cacheFile.setActive(true);
        // An open-ended request on an incomplete file always goes remote; otherwise a bounded end
        // below the cached length uses the cache. With 1000 bytes cached, end 999 reads the cache
        // and end 1000 goes remote.
        if (cacheFile.isComplete() || (end >= 0 && end < cacheFile.getCachedLength())) {
            readCache(start, end, callback);
        } else {
            readRemote(start, end, callback);
        }
    }

    private void readCache(long start, long end, ReadCallback callback) throws Exception {
        // The total is known only for a complete file, so it is otherwise -1.
        long total = cacheFile.isComplete() ? cacheFile.getTotalSize() : -1;
        // end < 0 reaches here only for a complete file, so total 5000 gives last 4999.
        long last = end >= 0 ? end : total - 1;
        callback.onHead(start, head(callback, start, last, total));
        try (RandomAccessFile file = new RandomAccessFile(cacheFile.filePath, "r")) {
            file.seek(start);
            byte[] buffer = new byte[32 * 1024];
            // The count is inclusive: start 100 and last 199 give 100 bytes.
            long left = last - start + 1;
            while (left > 0 && !callback.isStop()) {
                // Each read is capped at the bytes left, so nothing past last is sent; n < 0 at
                // end of file stops early.
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                callback.onData(buffer, n);
                left -= n;
            }
        }
    }

    private void readRemote(long start, long end, ReadCallback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(cacheFile.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        // Start 0 with no end sends a plain GET; start 500 with no end sends "bytes=500-".
        if (start > 0 || end >= 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
        }
        InputStream in = null;
        try {
            int code = connection.getResponseCode();
            // Any other status throws, and finally still disconnects.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("remote answered " + code + " for " + cacheFile.url);
            }
            // This is the length of this response body, not of the whole file; it is -1 when
            // unknown.
            long length = connection.getContentLengthLong();
            long from = start;
            // Without a usable Content-Range, the body length stands for the total.
            long total = length < 0 ? -1 : length;
            String contentRange = connection.getHeaderField("Content-Range");
            if (code == HttpURLConnection.HTTP_PARTIAL && contentRange != null) {
                // bytes from-to/total
                String[] parts = contentRange.replace("bytes", "").trim().split("[-/]");
                from = Long.parseLong(parts[0].trim());
                total = "*".equals(parts[2].trim()) ? -1 : Long.parseLong(parts[2].trim());
            } else {
                // A 200 reply carries the file from its first byte, so from resets to 0 even if
                // start was larger.
                from = 0;
            }
            cacheFile.setTotalSize(total);
            // From 500 with length 500, last is 999; with no length, last is total - 1, or -1
            // meaning unbounded.
            long last = length >= 0 ? from + length - 1 : (total >= 0 ? total - 1 : -1);
            if (end >= 0 && (last < 0 || end < last)) {
                last = end;
            }
            // The head uses from, not start, so a 200 reply is described from byte 0.
            callback.onHead(from, head(callback, from, last, total));
            in = connection.getInputStream();
            byte[] buffer = new byte[32 * 1024];
            long position = from;
            int n;
            // With last known, each read asks only for the bytes left; a read of 0 or -1 ends the
            // loop.
            while (!callback.isStop() && (last < 0 || position <= last)
                    && (n = in.read(buffer, 0, (int) (last < 0 ? buffer.length : Math.min(buffer.length, last - position + 1)))) > 0) {
                // The chunk goes to the cache before the client sees it.
                cacheFile.write(position, buffer, n);
                callback.onData(buffer, n);
                position += n;
            }
        } finally {
            IoUtils.closeQuietly(in);
            connection.disconnect();
        }
    }

    /**
     * The reply is 206 when the client asked for a range or start > 0. Content-Length and
     * Content-Range appear only when last >= start, so last -1 omits them. For example, start 0,
     * last 4999 and total 5000 without a range give 200 with Content-Length 5000.
     */
    private String head(ReadCallback callback, long start, long last, long total) {
        StringBuilder head = new StringBuilder();
        boolean partial = callback.isRange() || start > 0;
        head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        String type = URLConnection.guessContentTypeFromName(cacheFile.fileName);
        head.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (last >= start) {
            head.append("Content-Length: ").append(last - start + 1).append("\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(start).append('-').append(last).append('/')
                        .append(total >= 0 ? String.valueOf(total) : "*").append("\r\n");
            }
        }
        // The blank line ends the head.
        head.append("Connection: ").append(callback.isKeepAlive() ? "keep-alive" : "close").append("\r\n\r\n");
        LogUtils.verbose("ProxyFileReader", cacheFile.fileName + " " + start + "-" + last + "/" + total);
        return head.toString();
    }
}
