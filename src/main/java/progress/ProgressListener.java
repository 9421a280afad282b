package progress;

/** Progress of a transfer: bytes done of total (total -1 when unknown). */
public interface ProgressListener {
    void onProgress(long done, long total);
}
