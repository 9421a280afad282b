package listener;

import errors.DownloadError;

/** Hears how a download goes. */
public interface DownloadListener {
    void onStart(long size);

    void onDownloadSize(long size);

    void onFinish(String localFile);

    void onDownloadPercent(float percent);

    void onDownError(DownloadError error, String msg);

    void onStopped(String url, String localFile);

    /** True to stop the download. */
    boolean isInterrupt();
}
