package data;

/** A value published to a screen. */
public class Result {
    private final Object data;

    public Result(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
