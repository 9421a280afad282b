package filters;

/** A filter that holds GL resources until released. */
public interface ReleasableFilter {
    void release();
}
