package app.proxy;

import common.LogUtils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * One remote file of the loopback proxy's cache: bytes 0..cachedLength-1 of it are in filePath.
 * A complete file gets a modification time that is a multiple of 100000 ms, which is how
 * HttpProxyServer.ProxyCache.cleanCacheDir tells kept files from partial ones. Entries sort most
 * recently used first, so trimCache keeps those.
 */
public class ProxyCacheFile implements Comparable<ProxyCacheFile> {
    public final String url;
    public final String fileName;
    public final String proxyUrl;
    public final String filePath;
    private long totalSize = -1;
    private long cachedLength;
    private boolean active = true;
    private long lastUsed = System.currentTimeMillis();
    private RandomAccessFile output;

    public ProxyCacheFile(String url, String fileName, String proxyUrl, String filePath) {
        this.url = url;
        this.fileName = fileName;
        this.proxyUrl = proxyUrl;
        this.filePath = filePath;
        File file = new File(filePath);
        if (file.isFile() && file.lastModified() % 100000L == 0) {
            cachedLength = totalSize = file.length();
        }
    }

    public ProxyFileReader getReader() {
        return new ProxyFileReader(this);
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
        lastUsed = System.currentTimeMillis();
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized boolean isComplete() {
        return totalSize >= 0 && cachedLength >= totalSize;
    }

    public synchronized long getCachedLength() {
        return cachedLength;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    synchronized void setTotalSize(long totalSize) {
        if (totalSize >= 0) {
            this.totalSize = totalSize;
        }
    }

    /** Stores fetched bytes that continue the cached part; other ranges are only passed on. */
    synchronized void write(long position, byte[] data, int length) {
        if (position != cachedLength || isComplete()) {
            return;
        }
        try {
            if (output == null) {
                new File(filePath).getParentFile().mkdirs();
                output = new RandomAccessFile(filePath, "rw");
            }
            output.seek(position);
            output.write(data, 0, length);
            cachedLength += length;
            if (isComplete()) {
                finish(true);
            }
        } catch (Exception e) {
            LogUtils.exception("ProxyCacheFile", e);
        }
    }

    /** Closes the cache file; complete marks a whole file as kept (see the class comment). */
    public synchronized void finish(boolean complete) {
        active = false;
        if (output != null) {
            try {
                output.close();
            } catch (Exception ignored) {
            }
            output = null;
        }
        if (complete && isComplete()) {
            new File(filePath).setLastModified(System.currentTimeMillis() / 100000L * 100000L);
        }
    }

    @Override
    public int compareTo(ProxyCacheFile other) {
        return Long.compare(other.lastUsed, lastUsed);
    }
}
