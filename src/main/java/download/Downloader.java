/*
 * Streams an HTTP response into a ".part" file beside dest and renames it to dest once the stream
 * ends. Progress, stop requests and errors go through an optional DownloadListener.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import errors.DownloadError;
import listener.DownloadListener;

/**
 * Fetches a URL into a file over HTTP. The data goes to "<file>.part" first, renamed when whole;
 * with resume, a part left from before is continued with a Range request.
 */
public class Downloader {
    public void download(String url, File dest, DownloadListener listener, boolean resume) throws IOException {
        File part = new File(dest.getPath() + ".part");
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        // Bytes already in the part file are only counted when resuming; otherwise the download
        // starts from zero.
        long have = resume && part.isFile() ? part.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (have > 0) connection.setRequestProperty("Range", "bytes=" + have + "-");
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 or 206 is reported to the listener and then thrown, so the
            // caller gets it both ways.
            if (code != 200 && code != 206) {
                IOException e = new IOException("HTTP " + code + " for " + url);
                if (listener != null) listener.onDownError(new DownloadError(e.getMessage(), e), e.getMessage());
                throw e;
            }
            // 206 means the server honoured the Range and sends the rest, so the part is appended
            // to; 200 means the whole body comes again and the part is overwritten.
            boolean append = code == 206;
            // e.g. 1000 bytes kept and a 206 of 4000 bytes gives total 5000, with done starting at
            // 1000.
            long total = connection.getContentLengthLong() + (append ? have : 0);
            long done = append ? have : 0;
            if (listener != null) listener.onStart(total);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The stop request is checked after each read and before writing, so the part
                    // file is left as it is for a later resume and onFinish never runs.
                    if (listener != null && listener.isInterrupt()) {
                        listener.onStopped(url, part.getPath());
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onDownloadSize(done);
                        if (total > 0) listener.onDownloadPercent(100f * done / total);
                    }
                }
            }
            if (!part.renameTo(dest)) throw new IOException("cannot move " + part + " to " + dest);
            if (listener != null) listener.onFinish(dest.getPath());
        } finally {
            connection.disconnect();
        }
    }
}
