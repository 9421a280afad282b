/*
 * Describes one downloaded byte range of a file: an inclusive rangeStart and rangeEnd, the bytes
 * downloaded so far and the file's total size; parts sort by rangeStart.
 */
package app.proxy;

/**
 * Download Part
 */

public class ProxyDataPart implements Comparable {
    public boolean loading;
    public long rangeStart;
    public long rangeEnd;
    public long totalSize;
    public long downloaded;
    public long timestamp;
    public String fileName;
    public String filePath;


    /**
     * A null argument compares as equal.
     */
    public int compareStart(ProxyDataPart data) {
        if (data != null) {
            if (this.rangeStart > data.rangeStart) {
                return 1;
            } else if (this.rangeStart < data.rangeStart) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * True once downloaded exceeds rangeEnd - rangeStart, meaning the inclusive range is covered;
     * for range 0-99 that needs 100 bytes or more.
     */
    public boolean isDownloaded() {
        return downloaded > rangeEnd - rangeStart;
    }

    public boolean isFinished() {
        // True when the part ends at the file's last byte, for example totalSize 1000 with
        // rangeEnd 999.
        return totalSize == rangeEnd + 1;
    }

    public boolean isLoading() {
        return loading;
    }


    @Override
    public int compareTo(Object another) {
        return compareStart((ProxyDataPart) another);
    }

    @Override
    public String toString() {
        return "ProxyDataPart{" +
                "total=" + totalSize +
                ", start=" + rangeStart +
                ", end=" + rangeEnd +
                ", down=" + downloaded +
                ", loading=" + loading +
                '}';
    }
}
