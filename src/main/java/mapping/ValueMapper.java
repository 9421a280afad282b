package mapping;

/** Maps a setting's value from one camera's form to another's. */
public interface ValueMapper {
    String map(String value);
}
