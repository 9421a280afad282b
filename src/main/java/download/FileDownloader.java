/*
 * Downloads straight into dest, with no temporary file, using the public timeouts; resume
 * continues from dest's current length.
 */
package download;

import progress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to a file over HTTP, optionally resuming a partial file. */
public class FileDownloader {
    public int connectTimeoutMs = 5000;
    public int readTimeoutMs = 15000;

    public void download(String url, File dest, ProgressListener listener, boolean resume) throws IOException {
        long have = resume && dest.isFile() ? dest.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeoutMs);
        conn.setReadTimeout(readTimeoutMs);
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        try {
            int code = conn.getResponseCode();
            // 416 to a Range request is taken as the file being complete already, so it returns
            // without touching dest or the listener.
            if (code == 416 && have > 0) {
                return;
            }
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean append = code == 206;
            // A 200 reply sends the whole body, so the count restarts and the file is overwritten.
            if (!append) have = 0;
            long len = conn.getContentLengthLong();
            // total is -1 when the server gives no length; otherwise e.g. 1000 bytes kept plus
            // 4000 sent is 5000.
            long total = len < 0 ? -1 : len + have;
            File parent = dest.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest, append)) {
                byte[] buf = new byte[16 * 1024];
                long done = have;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // done includes the kept bytes, so progress continues from where the earlier
                    // file ended.
                    if (listener != null) listener.onProgress(done, total);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
