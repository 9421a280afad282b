package filter;

/** A check whether a picked file can be used. */
public interface FileFilter {
    boolean matches(boolean allowEmpty);

    boolean matchesStrict(boolean allowEmpty);
}
